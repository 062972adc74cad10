package com.telverex.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 通过 SMTP（SSL）发送带附件的邮件：链式设置后 init()、addAttachment()、send()
 */
public class MailUtil {
    private String mUser;
    private String mPass;
    private String mFrom;
    private String mTo;
    private String mHost;
    private String mPort;
    private String mSubject;
    private String mBody;
    private Multipart mMultipart;
    private final List<MimeBodyPart> mAttachments = new ArrayList<>();

    public MailUtil setUser(String user) {
        mUser = user;
        return this;
    }

    public MailUtil setPass(String pass) {
        mPass = pass;
        return this;
    }

    public MailUtil setFrom(String from) {
        mFrom = from;
        return this;
    }

    public MailUtil setTo(String to) {
        mTo = to;
        return this;
    }

    public MailUtil setHost(String host) {
        mHost = host;
        return this;
    }

    public MailUtil setPort(String port) {
        mPort = port;
        return this;
    }

    public MailUtil setSubject(String subject) {
        mSubject = subject;
        return this;
    }

    public MailUtil setBody(String body) {
        mBody = body;
        return this;
    }

    /**
     * 准备邮件正文
     */
    public void init() {
        mMultipart = new MimeMultipart();
        mAttachments.clear();
    }

    public void addAttachment(String path, String fileName) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new FileDataSource(path)));
        part.setFileName(MimeUtility.encodeText(fileName, "UTF-8", "B"));
        mAttachments.add(part);
    }

    public void send() throws MessagingException {
        if (mMultipart == null) {
            init();
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", mHost);
        props.put("mail.smtp.port", mPort);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mUser, mPass);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mFrom));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mTo));
        message.setSubject(mSubject, "UTF-8");
        MimeBodyPart text = new MimeBodyPart();
        text.setText(mBody == null ? "" : mBody, "UTF-8");
        mMultipart.addBodyPart(text);
        for (MimeBodyPart attachment : mAttachments) {
            mMultipart.addBodyPart(attachment);
        }
        message.setContent(mMultipart);
        Transport.send(message);
    }
}
