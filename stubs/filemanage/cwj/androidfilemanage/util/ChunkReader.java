// Stand-in for the androidfilemanage library's ChunkReader: reads one part of a file for a chunked
// upload.
package cwj.androidfilemanage.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ChunkReader {

    /**
     * 读取文件从offset开始的length个字节，最后一块只含剩余字节；出错时返回空数组
     */
    public static byte[] readChunk(long offset, File file, int length) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long remaining = raf.length() - offset;
            if (remaining <= 0) {
                return new byte[0];
            }
            byte[] chunk = new byte[(int) Math.min(length, remaining)];
            raf.seek(offset);
            raf.readFully(chunk);
            return chunk;
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
