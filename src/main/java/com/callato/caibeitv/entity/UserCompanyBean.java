/*
 * Pairs an in_company int with a current company object; the accessors store and return both
 * exactly as given.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

public class UserCompanyBean implements Serializable {
    public UserCurrentCompanyBean getCurrent_company() {
        return current_company;
    }

    public int getIn_company() {
        return in_company;
    }

    public void setCurrent_company(UserCurrentCompanyBean current_company) {
        this.current_company = current_company;
    }

    public void setIn_company(int in_company) {
        this.in_company = in_company;
    }

    /**
     * The fields sit after the methods, which Java allows; in_company is 0 and current_company
     * null until set.
     */
    private int in_company;
    private UserCurrentCompanyBean current_company;


}
