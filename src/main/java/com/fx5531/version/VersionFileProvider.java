/*
 * Extends the support library FileProvider without adding behavior, so it serves files just as
 * FileProvider does under its own class name.
 */
package com.fx5531.version;

import android.support.v4.content.FileProvider;

public class VersionFileProvider extends FileProvider {
}
