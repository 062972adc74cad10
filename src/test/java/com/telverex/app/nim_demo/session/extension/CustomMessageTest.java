package com.telverex.app.nim_demo.session.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.session.viewholder.MsgViewHolderFile;
import com.telverex.app.nim_demo.session.viewholder.MsgViewHolderNetFile;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderNetPicture;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderSystemMsgText;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderText;
import com.telverex.model.AttachmentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The app's custom messages: parsing by CustomAttachParser and the view holder each kind gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CustomMessageTest {

    @Before
    public void setUp() {
        NimStore.reset();
        NimStore.get().login("acc_me");
    }

    private static AttachmentBean bean(String name, String suffix) {
        AttachmentBean bean = new AttachmentBean();
        bean.setDisplayName(name);
        bean.setFileSuffix(suffix);
        bean.setFileSize("2048");
        bean.setFilePath("http://files.example/" + name);
        return bean;
    }

    @Test
    public void parserPicksTheAttachmentKind() {
        CustomAttachParser parser = new CustomAttachParser();
        GuessAttachment guess = (GuessAttachment) parser.parse("{\"type\":1,\"data\":{\"value\":2}}");
        assertEquals("剪刀", guess.getValue().getDesc());

        StickerAttachment sticker = (StickerAttachment) parser.parse("{\"type\":3,\"data\":{\"catalog\":\"a\",\"chartlet\":\"b\"}}");
        assertEquals("b", sticker.getChartlet());

        DefaultCustomAttachment other = (DefaultCustomAttachment) parser.parse("{\"type\":9,\"data\":{\"k\":\"v\"}}");
        assertEquals("{\"k\":\"v\"}", other.getContent());

        // no "type": parse gives up
        assertNull(parser.parse("{\"data\":{}}"));
    }

    @Test
    public void netFileRoundTripsThroughTheParser() {
        JSONObject json = new JSONObject();
        json.put("msgType", "CUSTOM");
        json.put("attach", "{}");
        json.put("customType", "6");
        json.put("name", "施工图.pdf");
        json.put("ext", "pdf");
        json.put("size", "2048");
        json.put("url", "http://files.example/a.pdf");

        MsgAttachment parsed = new CustomAttachParser().parse(json.toJSONString());
        assertTrue(parsed instanceof NetFileAttachment);
        assertEquals("施工图.pdf", ((NetFileAttachment) parsed).getNetFileCustomMessageBean().getName());

        // a sent net file carries its fields bare, as the view holders read them
        String sent = new NetFileAttachment(bean("施工图.pdf", "pdf")).toJson(false);
        assertEquals("6", JSONObject.parseObject(sent).getString("customType"));
    }

    @Test
    public void eachKindGetsItsViewHolder() throws Exception {
        IMMessage text = MessageBuilder.createTextMessage("t1", SessionTypeEnum.Team, "你好");
        assertEquals(MsgViewHolderText.class, MsgViewHolderFactory.getViewHolderByType(text));

        IMMessage netFile = MessageBuilder.createCustomMessage("t1", SessionTypeEnum.Team,
                new NetFileAttachment(bean("施工图.pdf", "pdf")));
        assertEquals(MsgViewHolderNetFile.class, MsgViewHolderFactory.getViewHolderByType(netFile));

        IMMessage netPicture = MessageBuilder.createCustomMessage("t1", SessionTypeEnum.Team,
                new NetFileAttachment(bean("现场.jpg", "jpg"), "480", "720"));
        assertEquals(MsgViewHolderNetPicture.class, MsgViewHolderFactory.getViewHolderByType(netPicture));

        // the salary notice is a custom message in a one-to-one session
        IMMessage salary = NimStore.get().receiveCustom("sys", SessionTypeEnum.P2P,
                "{\"customType\":\"SALARY\",\"msg\":\"工资已发放\"}", "sys", "系统");
        assertEquals(MsgViewHolderSystemMsgText.class, MsgViewHolderFactory.getViewHolderByType(salary));

        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        IMMessage image = MessageBuilder.createImageMessage("t1", SessionTypeEnum.Team, photo, "photo.jpg");
        assertEquals(MsgViewHolderPicture.class, MsgViewHolderFactory.getViewHolderByType(image));
        IMMessage file = MessageBuilder.createFileMessage("t1", SessionTypeEnum.Team, photo, "photo.jpg");
        assertEquals(MsgViewHolderFile.class, MsgViewHolderFactory.getViewHolderByType(file));
    }
}
