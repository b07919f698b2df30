/*
 * An empty class that declares no fields or methods.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ads;

public class AppLovinUtils {
}
