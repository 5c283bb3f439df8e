/*
 * Plain string settings handed to Main on initialize and on update.
 */
package com.vallanor.androidbridge;

public class Config {
    public String scheme;
    public String gogSupportUrl;
    public String jsInjectionScript;
    public String jsEvaluationScript;
    public String jsBackButtonScript;
}
