/*
 * Maps a URL to its cache file: the generator's a method turns the URL into a file name, which is
 * placed directly inside the cache directory, and the disk-usage object is kept as a public field.
 */
package unnamed;

import java.io.File;

class CacheFileResolver {

    public final File cacheDirectory;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;

    CacheFileResolver(File cacheDirectory, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheDirectory = cacheDirectory;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
    }

    File getCacheFile(String url) {
        String fileName = fileNameGenerator.a(url);
        return new File(cacheDirectory, fileName);
    }
}
