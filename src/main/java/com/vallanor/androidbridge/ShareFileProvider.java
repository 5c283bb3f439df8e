/*
 * Subclasses AndroidX FileProvider unchanged, giving it its own class name.
 */
package com.vallanor.androidbridge;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider
    {
    }
