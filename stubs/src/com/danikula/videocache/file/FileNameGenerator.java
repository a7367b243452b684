/*
 * Stand-in for AndroidVideoCache's com.danikula.videocache.file.FileNameGenerator, not the real
 * library: gives the name under which HttpProxyCacheServer keeps the file of a url.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
