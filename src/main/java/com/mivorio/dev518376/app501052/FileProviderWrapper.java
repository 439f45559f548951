/*
 * Subclasses FileProvider without changes, so it behaves as FileProvider under its own class name.
 */
package com.mivorio.dev518376.app501052;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
