/*
 * Gives native or engine code a flat set of static entry points, each named after the component
 * and method it reaches. Every entry point delegates straight to that component's getInstance()
 * singleton or to one of its static methods, passing arguments and return values through
 * unchanged. The bridge itself therefore holds no state. Only the shortcuts call adds a check of
 * its own. Keychain and LaunchController take their setup and callbacks in their Initialize calls,
 * and Keychain's other calls use the preferences file that its Initialize sets.
 */
package com.vallanor.androidbridge;

import android.os.Build;

import java.util.ArrayList;

public class AndroidBridge {

    public static void _ex_Main_Initialize(Config _config) {
        Main.initialize(_config);
    }

    public static void _ex_Main_UpdateConfig(Config _config) {
        Main.updateConfig(_config);
    }

    /**
     * Registers the launch URL callback; if a URL was already received, it is delivered at once
     * through the main thread.
     */
    public static void _ex_LaunchController_Initialize(IMessageCallback _callback) {
        LaunchController.getInstance().initialize(_callback);
    }

    /**
     * Returns null until the first non-null launch URI has been recorded.
     */
    public static String _ex_LaunchController_GetLastUrl() {
        return LaunchController.getInstance().getLastUrl();
    }

    public static void _ex_LaunchController_SetShortcuts(ArrayList<Shortcut> _shortcuts) {
        // ShortcutManager exists only from API level 25, so on older devices the call returns
        // without doing anything.
        if (Build.VERSION.SDK_INT >= 25) {
            LaunchController.getInstance().setShortcuts(_shortcuts);
        }
    }

    public static void _ex_Logger_Initialize(ILogCallback _callback) {
        Logger.initialize(_callback);
    }

    public static void _ex_Logger_Log(int _level, String _tag, String _message) {
        Logger.log(_level, _tag, _message);
    }

    public static ArrayList<String> _ex_Logger_GetLastConsoleMessages(String _type, int _linesCount) {
        return Logger.getLastConsoleMessages(_type, _linesCount);
    }

    /**
     * Passes the opened, closed and keyboard callbacks to WebController together; the other web
     * entry points act on the same singleton.
     */
    public static void _ex_WebView_Initialize(IEmptyCallback _openedCallback, IEmptyCallback _closedCallback, IKeyboardCallback _keyboardCallback) {
        WebController.getInstance().initialize(_openedCallback, _closedCallback, _keyboardCallback);
    }

    public static void _ex_WebView_Open(String _url) {
        WebController.getInstance().open(_url);
    }

    public static void _ex_WebView_Close() {
        WebController.getInstance().close();
    }

    public static void _ex_WebView_ClearCookies(String _url) {
        WebController.getInstance().clearCookies(_url);
    }

    public static void _ex_WebView_InjectScript(String _script) {
        WebController.getInstance().injectScript(_script);
    }

    public static boolean _ex_Device_IsTablet() {
        return Device.getInstance().isTablet();
    }

    public static String _ex_Device_GetOSVersion() {
        return Device.getInstance().getOSVersion();
    }

    public static int _ex_Device_GetAPILevel() {
        return Device.getInstance().getAPILevel();
    }

    public static String _ex_Device_GetABI() {
        return Device.getInstance().getABI();
    }

    /**
     * True when the key pair for the alias already exists or has just been generated; false if the
     * keystore could not be read or the pair could not be created.
     */
    public static boolean _ex_Keychain_Initialize(String _preferencesName, String _alias) {
        return Keychain.getInstance().initialize(_preferencesName, _alias);
    }

    /**
     * False when the certificate or public key is missing, or when encryption or storing throws.
     */
    public static boolean _ex_Keychain_SetKey(KeychainKey _key, String _sensitiveData) {
        return Keychain.getInstance().setKey(_key, _sensitiveData);
    }

    /**
     * Gives an empty string when nothing is stored under the key or decryption fails, so an empty
     * result alone cannot tell those apart from a stored empty value.
     */
    public static String _ex_Keychain_GetKey(KeychainKey _key) {
        return Keychain.getInstance().getKey(_key);
    }

    /**
     * Checks only whether the preferences entry exists, not whether it can still be decrypted.
     */
    public static boolean _ex_Keychain_HasKey(KeychainKey _key) {
        return Keychain.getInstance().hasKey(_key);
    }

    /**
     * Returns the result of committing the removal; the keystore key pair stays.
     */
    public static boolean _ex_Keychain_DeleteKey(KeychainKey _key) {
        return Keychain.getInstance().deleteKey(_key);
    }

    /**
     * Like Main and Logger, PerformanceStats is called statically rather than through
     * getInstance().
     */
    public static long _ex_PerformanceStats_GetUsedMemory() {
        return PerformanceStats.getUsedMemory();
    }

    public static long _ex_PerformanceStats_GetAvailableMemory() {
        return PerformanceStats.getAvailableMemory();
    }

    public static void _ex_Share_ShareText(String _text) {
        Share.getInstance().shareText(_text);
    }

    public static void _ex_Share_ShareFiles(ArrayList<String> _paths) {
        Share.getInstance().shareFiles(_paths);
    }

    public static void _ex_User_Initialize(IUserSignedInCallback _callback) {
        User.getInstance().initialize(_callback);
    }

    public static void _ex_Vibration_Initialize() {
        Vibration.getInstance().initialize();
    }

    public static boolean _ex_Vibration_IsSupported() {
        return Vibration.getInstance().isSupported();
    }

    public static void _ex_Vibration_Vibrate(VibrationObject _vibration) {
        Vibration.getInstance().vibrate(_vibration);
    }

    /**
     * Per-pack updates arrive as name, status, progress and error code through
     * IOnDemandAssetsCallback.
     */
    public static void _ex_OnDemandAssetsManager_Initialize(IOnDemandAssetsCallback _callback) {
        OnDemandAssetsManager.getInstance().initialize(_callback);
    }

    /**
     * The request id and callback are passed through unchanged; their handling lives in
     * OnDemandAssetsManager.
     */
    public static void _ex_OnDemandAssetsManager_CheckAssetPackStatus(String _assetPack, int _requestId, IGenericAsyncCallback _callback) {
        OnDemandAssetsManager.getInstance().checkAssetPackStatus(_assetPack, _requestId, _callback);
    }

    public static void _ex_OnDemandAssetsManager_UpdateAssetPacksStatus(ArrayList<String> _assetPacks) {
        OnDemandAssetsManager.getInstance().updateAssetPacksStatus(_assetPacks);
    }

    public static String _ex_OnDemandAssetsManager_GetAssetPath(String _assetPack, String _assetName) {
        return OnDemandAssetsManager.getInstance().getAssetPath(_assetPack, _assetName);
    }

    public static String _ex_OnDemandAssetsManager_GetAssetPackPath(String _assetPack) {
        return OnDemandAssetsManager.getInstance().getAssetPackPath(_assetPack);
    }

    /**
     * The caller's request id comes back as the first argument of IGenericAsyncCallback.onDone, so
     * replies can be matched to their request.
     */
    public static void _ex_OnDemandAssetsManager_Download(ArrayList<String> _assetPacks, int _requestId, IGenericAsyncCallback _callback) {
        OnDemandAssetsManager.getInstance().download(_assetPacks, _requestId, _callback);
    }

    public static void _ex_OnDemandAssetsManager_Cancel(ArrayList<String> _assetPacks) {
        OnDemandAssetsManager.getInstance().cancel(_assetPacks);
    }

    public static void _ex_OnDemandAssetsManager_Release(String _assetPack) {
        OnDemandAssetsManager.getInstance().release(_assetPack);
    }

    public static void _ex_OnDemandAssetsManager_ShowCellularDataConfirmationDialog(int _requestId, IGenericAsyncCallback _callback) {
        OnDemandAssetsManager.getInstance().showCellularDataConfirmationDialog(_requestId, _callback);
    }

    public static void _ex_OnDemandAssetsManager_Uninitialize() {
        OnDemandAssetsManager.getInstance().uninitialize();
    }

    /**
     * The request id is passed through unchanged to Utils.showDialog.
     */
    public static void _ex_Utils_ShowDialog(String _title, String _message, int _requestId, IGenericAsyncCallback _callback) {
        Utils.getInstance().showDialog(_title, _message, _requestId, _callback);
    }

    public static String _ex_Utils_GetVersionName() {
        return Utils.getInstance().getVersionName();
    }

    public static String _ex_Utils_GetVersionCode() {
        return Utils.getInstance().getVersionCode();
    }

    public static String _ex_Utils_GetString(String _name) {
        return Utils.getInstance().getString(_name);
    }
}
