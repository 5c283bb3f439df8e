/*
 * Plain holder of a shortcut's identifier, title, description, url and icon strings.
 */
package com.vallanor.androidbridge;

public class Shortcut
    {
    public String identifier;
    public String title;
    public String description;
    public String url;
    public String icon;
    }
