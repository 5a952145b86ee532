/*
 * Gson holder for all six account calls of JarvisService. Gson fills fields by name, so each field
 * must match its reply key exactly, spelling included; a key missing from the reply leaves its
 * field null.
 */
package com.fx5531.http.bean;

/**
 * 帐号接口的返回：sucess 为 "sucess" 时成功，否则为原因
 */
public class RsJsonPojo {
    private String sucess;
    private String uid;
    private String userName;
    private String cupw;
    private String pic;
    private String ran;
    private String sex;
    private String time;

    public String getSucess() {
        return sucess;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getCupw() {
        return cupw;
    }

    public String getPic() {
        return pic;
    }

    public String getRan() {
        return ran;
    }

    public String getSex() {
        return sex;
    }

    public String getTime() {
        return time;
    }
}
