/*
 * Holds purchase and punch settings for one item: int flags, a from_type code, a goods id, a price
 * object and a punch object. One public boolean has no accessors and is read or written directly.
 * The other fields go through plain getters and setters.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class PurchaseBean implements Serializable {
    // is_punch :是否支持打卡
    // from_type 加入学习类型
    //2：需要报名才能学习，付费且the_id=0
    //3：需要报名才能学习，付费且the_id>0
    //4：需要报名才能学习，免费且the_id=0
    //5：需要报名才能学习，免费且the_id>0
    private int                is_punch;
    private String             content;
    /**
     * Values outside the listed 2 to 5, including the default 0, are stored as given. Nothing in
     * this class maps or rejects them.
     */
    private int                from_type;
    /**
     * A String, so the goods id is kept as text and never parsed as a number.
     */
    private String             good_id;
    /**
     * Null until setCurrent_price runs. Callers reading price parts must check it first.
     */
    private PurchasePriceBean current_price;
    /**
     * This and the next three int fields start at 0 and are stored exactly as set.
     */
    private int                need_to_punch;
    private int                need_to_buy;
    private int                need_to_join;
    private int                show_price;
    
    /**
     * Null until setPunch runs.
     */
    private PurchasePunchBean punch;
    /**
     * Starts true for a new instance. Java deserialization does not run this initializer, so a
     * deserialized object takes the value from the stream.
     */
    public  boolean           can_join = true;
    
    public String getContent() {
        return content;
    }
    
    public PurchasePriceBean getCurrent_price() {
        return current_price;
    }
    
    public int getFrom_type() {
        return from_type;
    }
    
    public String getGood_id() {
        return good_id;
    }
    
    public int getIs_punch() {
        return is_punch;
    }
    
    public int getNeed_to_buy() {
        return need_to_buy;
    }
    
    public int getNeed_to_join() {
        return need_to_join;
    }
    
    public int getNeed_to_punch() {
        return need_to_punch;
    }
    
    public PurchasePunchBean getPunch() {
        return punch;
    }
    
    public int getShow_price() {
        return show_price;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setCurrent_price(PurchasePriceBean current_price) {
        this.current_price = current_price;
    }
    
    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }
    
    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }
    
    public void setIs_punch(int is_punch) {
        this.is_punch = is_punch;
    }
    
    public void setNeed_to_buy(int need_to_buy) {
        this.need_to_buy = need_to_buy;
    }
    
    public void setNeed_to_join(int need_to_join) {
        this.need_to_join = need_to_join;
    }
    
    public void setNeed_to_punch(int need_to_punch) {
        this.need_to_punch = need_to_punch;
    }
    
    public void setPunch(PurchasePunchBean punch) {
        this.punch = punch;
    }
    
    public void setShow_price(int show_price) {
        this.show_price = show_price;
    }
}
