/*
 * Empty common parent of the URL holder classes; it declares no members.
 */
package com.camera.urls;

public class BaseUrl {

}
