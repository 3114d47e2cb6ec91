/*
 * Passes a chosen country or region code from the selection screen to the screens waiting for it.
 * It holds one login listener and one password listener. Adding a listener replaces the previous
 * one in that slot, and updateAddress calls each slot that is set. Screens must remove their
 * listener when they are done, or the shared instance keeps referring to them.
 */
package com.callato.caibeitv.utils;

import com.callato.caibeitv.listener.AddressListeners;

/**
 * 国家/地区选择结果的分发：登录、注册、绑定手机等页面登记监听，选择页选中后通知
 */
public class UpdateAddressObserve {

    private static UpdateAddressObserve instance;

    private AddressListeners.LoginAddressListener loginAddressListener;
    private AddressListeners.PsdUpdateListener psdUpdateListener;

    private UpdateAddressObserve() {
    }

    public static synchronized UpdateAddressObserve getInstance() {
        if (instance == null) {
            instance = new UpdateAddressObserve();
        }
        return instance;
    }

    public void addLoginAddressListener(AddressListeners.LoginAddressListener listener) {
        loginAddressListener = listener;
    }

    public void addUpdatePsdListener(AddressListeners.PsdUpdateListener listener) {
        psdUpdateListener = listener;
    }

    public void removeListenerLogin() {
        // Clearing this slot drops whichever login listener is registered, even one added by
        // another screen.
        loginAddressListener = null;
    }

    /**
     * The register screens use the login listener as well.
     */
    public void removeListenerRegister() {
        loginAddressListener = null;
    }

    public void removeListenerUpdatepsd() {
        psdUpdateListener = null;
    }

    /**
     * 选中了国家/地区：把区号（不带加号）交给登记的页面
     */
    public void updateAddress(String countryCode) {
        if (loginAddressListener != null) {
            loginAddressListener.onAddressChanged(countryCode);
        }
        if (psdUpdateListener != null) {
            psdUpdateListener.onUpdate(countryCode);
        }
    }
}
