package com.vallanor.androidbridge;

/*
 * Common interface for web controllers (e.g. CustomTabController)
 */

public interface IWebController {
    /**
     * Registers the callbacks for web content being shown and dismissed.
     */
    void initialize(IEmptyCallback openedCb, IEmptyCallback closedCb);
    void open(String _url);
    void close();
    void injectScript(String _script);
}
