/*
 * Bridges device features that Weex pages request to the app event bus. These cover scanning,
 * picking images, album items, video or audio, signature drawing, file upload and going back, each
 * posted as a PublicViewtEvent named by a fixed action string. listenerInfo rides along in the
 * event; it is the same kind of callback id that WXTaskEventModule passes to
 * WXBridgeManager.callback. popView alone skips the bus and calls SliceApp directly.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXCommonEventModule extends WXModule {

    /**
     * The action name is hard-coded per method, so subscribers branch on "scanCode", "chooseImage"
     * and the rest rather than on anything the JS side sends.
     */
    @WXModuleAnno
    public void scanCode(Map<String, Object> parmas, String listenerInfo) {
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("scanCode", parmas, listenerInfo));
    }

    @WXModuleAnno
    public void chooseImage(Map<String, Object> parmas, String listenerInfo){
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("chooseImage", parmas, listenerInfo));
    }

    @WXModuleAnno
    public void chooseAlbum(Map<String, Object> parmas, String listenerInfo){
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("chooseAlbum", parmas, listenerInfo));
    }

    @WXModuleAnno
    public void signatureDrawing(Map<String, Object> parmas, String listenerInfo){
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("signatureDrawing", parmas, listenerInfo));
    }


    @WXModuleAnno
    public void uploadFile(Map<String, Object> parmas, String listenerInfo) {
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("uploadFile", parmas, listenerInfo));
    }

    /**
     * "exitLayer" is cast straight to Integer, so the JS value must arrive as an Integer; another
     * numeric type such as a Double throws ClassCastException.
     */
    @WXModuleAnno
    public void popView(Map<String, Object> parmas) {
        SliceApp.getInstance().exit((Integer) parmas.get("exitLayer"));
    }


    @WXModuleAnno
    public void chooseVideo(Map<String, Object> parmas, String listenerInfo) {
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("chooseVideo", parmas, listenerInfo));
    }

    @WXModuleAnno
    public void chooseAudio(Map<String, Object> parmas, String listenerInfo) {
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("chooseAudio", parmas, listenerInfo));
    }


    /**
     * goBack receives no listenerInfo from JS, so the event carries an empty string in its place.
     */
    @WXModuleAnno
    public void goBack(Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.PublicViewtEvent("goBack", parmas, ""));
    }
}
