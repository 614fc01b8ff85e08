/*
 * Serializable record of one vertical-feed switch; every field is a public string that starts
 * empty rather than null.
 */
package com.yixia.bean.player;

import java.io.Serializable;

/**
 * 记录上下切换的信息
 */
public class VerPushSwithBean implements Serializable{
    public String smid="";
    public String type="";
    public String impressionId="";
    public String playDuration="";
    public String Duration="";
    public String result="";
}
