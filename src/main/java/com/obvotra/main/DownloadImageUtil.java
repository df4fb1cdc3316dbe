/*
 * Declares an empty class with no fields or methods.
 */
package com.obvotra.main;

public class DownloadImageUtil {

}
