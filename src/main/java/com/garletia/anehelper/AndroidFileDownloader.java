/*
 * Declares an empty class with no fields or methods.
 */
package com.garletia.anehelper;

public class AndroidFileDownloader
{
}
