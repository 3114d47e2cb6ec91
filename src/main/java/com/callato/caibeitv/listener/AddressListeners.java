package com.callato.caibeitv.listener;

import com.callato.caibeitv.entity.CountryBean;

import java.util.List;

/**
 * 国家/地区选择相关回调
 */
public class AddressListeners {

    /**
     * The area code picked in the country list (without the plus sign).
     */
    public interface LoginAddressListener {
        void onAddressChanged(String countryCode);
    }

    /**
     * The area code picked in the country list, for the bind-phone / password screens.
     */
    public interface PsdUpdateListener {
        /**
         * The value is the picked area code, passed on unchanged.
         */
        void onUpdate(String changePsd);
    }

    /**
     * The parsed, sorted country list.
     */
    public interface CountryDataListener {
        /**
         * The list arrives in its final order, and receivers show it as given.
         */
        void onData(List<CountryBean> datas);
    }
}
