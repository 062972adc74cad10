/*
 * Lets the user pick local files from the input panel and sends each one to the current session as
 * a file message. onChose opens the file picker with a request code built from GET_LOCAL_FILE. The
 * picker's result comes back through onActivityResult, which builds one message per selected entry
 * and sends it. SendFileTask runs the same build-and-send steps for a single path through
 * AsyncTask.
 */
package com.telverex.app.nim_demo.session.action;

import android.content.Intent;
import android.os.AsyncTask;

import com.ess.filepicker.model.EssFile;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.uikit.business.session.actions.BaseAction;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.imageUtil.ImageUtils;

import java.io.File;

/**
 * 发送文件
 */
public class FileAction extends BaseAction {

    public FileAction() {
        // Supplies the icon and label that the input panel shows for this action.
        super(R.drawable.message_plus_file_selector, R.string.input_panel_local_file);
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    private void chooseFile() {
    }

    @Override
    public void onChose(int REQUEST_CODE) {
        REQUEST_CODE = makeRequestCode(RequestCode.GET_LOCAL_FILE);
        FilePickerUtil.startFilePicker(getActivity(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged GET_LOCAL_FILE are handled. Each file in the picker's selection list
        // is sent as its own message, in list order.
        if (requestCode == RequestCode.GET_LOCAL_FILE) {
            for (EssFile file : data.<EssFile>getParcelableArrayListExtra("extra_result_selection")) {
                String path = file.getAbsolutePath();
                File imageFile = new File(path);
                IMMessage message = MessageBuilder
                        .createFileMessage(getAccount(), getSessionType(), imageFile, imageFile.getName());

                // The content text is a short marker picked by ImageUtils.isImage on the path:
                // image paths get the image marker and every other path gets the file marker,
                // while the file itself travels as the attachment.
                message.setContent(ImageUtils.isImage(path)?"【图片】":"【文件】");
                sendMessage(message);

            }
        }
    }


    /**
     * Holds the action, target account, session type and path, so that doInBackground can build
     * and send the message for that one file.
     */
    public static  class SendFileTask extends AsyncTask<Void, Void, Void> {
        FileAction context;
        String account;
        String path;
        SessionTypeEnum type;

        public SendFileTask( FileAction context,String path,String account,SessionTypeEnum type ) {
            this.context = context;
            this.account = account;
            this.path = path;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File imageFile = new File(path);
            IMMessage message = MessageBuilder
                    .createFileMessage(account, type, imageFile, imageFile.getName());
            message.setContent(ImageUtils.isImage(path)?"【图片】":"【文件】");
            context.sendMessage(message);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
