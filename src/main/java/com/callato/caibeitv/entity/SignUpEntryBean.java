/*
 * Holds the settings for one entry block: a display flag, an image, a background string, title and
 * describe text objects, and a result object. Unlike most beans beside it, it is not Serializable.
 */
package com.callato.caibeitv.entity;

public class SignUpEntryBean {
    // display : 0=不显示，1=显示
    // image  :  入口右边button的静态图
    private int display;
    /**
     * Null until setImage runs.
     */
    private String image;
    /**
     * One String holds either a colour or an image address, so readers must tell which from the
     * content itself.
     */
    private String bgcolor; // 背景色或图片地址
    /**
     * title and describe share the type SignUpEntryTextBean but are set separately.
     */
    private SignUpEntryTextBean title;
    private SignUpEntryTextBean describe;
    /**
     * Null until setResult runs.
     */
    private SignUpEntryResultBean result;
    
    public String getBgcolor() {
        return bgcolor;
    }
    
    public SignUpEntryTextBean getDescribe() {
        return describe;
    }
    
    /**
     * Returns the stored int, 0 when unset, which matches the documented hidden value.
     */
    public int getDisplay() {
        return display;
    }
    
    public String getImage() {
        return image;
    }
    
    public SignUpEntryResultBean getResult() {
        return result;
    }
    
    public SignUpEntryTextBean getTitle() {
        return title;
    }
    
    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }
    
    public void setDescribe(SignUpEntryTextBean describe) {
        this.describe = describe;
    }
    
    public void setDisplay(int display) {
        this.display = display;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    public void setResult(SignUpEntryResultBean result) {
        this.result = result;
    }
    
    public void setTitle(SignUpEntryTextBean title) {
        this.title = title;
    }
}
