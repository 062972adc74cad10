/*
 * Mails a crash report, with the crash file attached, through MailUtil using fixed sender
 * settings. The recipient is whatever mReceiveEmail holds, which stays null until setReceiver is
 * called.
 */
package com.telverex.app.utils.crash;

import android.content.Context;

import com.telverex.app.utils.MailUtil;

import java.io.File;

public class CrashEmailReport extends AbstractCrashReportHandler {

    private String mReceiveEmail;
    private String mTitle;

    public CrashEmailReport(Context context) {
        super(context);
    }

    public void setReceiver(String email) {
        mReceiveEmail = email;
    }

    @Override
    protected void sendReport(String subject, String body, File crash) {

        MailUtil mailUtil = new MailUtil()
                .setUser("crash-sender@mail.example") // 发送email
                .setPass("YOUR_MAIL_PASSWORD") // email密码
                .setFrom("crash-sender@mail.example")// 发送email
                .setTo(mReceiveEmail) // 接收Email
                .setHost("smtp.mxhichina.com") // 协议地址，根据不同的邮箱调整
                .setPort("465") // 端口号
                .setSubject(subject) // 邮件标题
                .setBody(body); // 邮件正文
        mailUtil.init();
        try {
            mailUtil.addAttachment(crash.getPath(), crash.getName());
            mailUtil.send();
            // Runs only if attaching and sending both finished without throwing, so after a
            // failure the crash file stays on disk.
            crash.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
