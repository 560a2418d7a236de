/*
 * Stand-in for the members of a modified Universal Image Loader copy that the app calls; no
 * served version has them. The app shows its pictures through its own utils.ImageLoader, so the
 * settings made here change nothing.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

public class Md5FileNameGenerator {
}
