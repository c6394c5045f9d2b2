/*
 * Holds one channel's ids, display data and stream URL template, and fills the template from the
 * current activation credentials.
 */
package com.jalroza.renbow3;

public class Channel {

    public int channelId;
    public int categoryId;
    public int channelNumber;

    public String name;
    public String streamUrl;
    public String logoUrl;
    public int type;

    /**
     * Overwrites streamUrl in place, so a later call finds no placeholders left and returns the
     * earlier result.
     */
    public String buildStreamUrl(){
       streamUrl=streamUrl.replace("{user}",""+ActivationInfo.getInstance().username);
       streamUrl=streamUrl.replace("{pass}", "" + ActivationInfo.getInstance().password);
       return streamUrl;
   }
}
