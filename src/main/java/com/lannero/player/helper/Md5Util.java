/*
 * Computes MD5 digests as lowercase hex, either of a string's bytes or of a file's content, each
 * giving 32 characters. The string variant formats each byte with Integer.toHexString and pads
 * single digits with a zero. The file variant streams the file in 512-byte chunks and maps each
 * nibble through hexChar.
 */
package com.lannero.player.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Nibble-to-digit table: an index from 0 to 15 gives the lowercase hex character used by the
     * file variant.
     */
    public static char[] hexChar = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String process(String soure) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.reset();

            // getBytes() uses the platform default charset, so non-ASCII text may hash differently
            // where that charset differs.
            md.update(soure.getBytes());

            byte[] byteArray = md.digest();

            StringBuffer md5StrBuff = new StringBuffer();

            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 gives "ff" instead of
                // "ffffffff". A byte of 0x0A gives "a", which is padded to "0a".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }

            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Problems calculating MD5", e);
        }

    }

    /**
     * Reads the passed file and returns the MD5 hex string associated
     * with its content
     *
     * @param file the file to hash
     * @return the MD5 hex string
     */
    public static String process(final File file) throws IOException {
        InputStream fis = null;
        byte[] buffer = new byte[512];
        int numRead = 0;
        MessageDigest md5 = null;

        try {
            fis = new FileInputStream(file);
            md5 = MessageDigest.getInstance("MD5");

            // read returns -1 at end of file, and the loop stops on any count that is not
            // positive.
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs on success and on the rethrown IO errors, so the stream is closed either way.
            if (fis != null) {
                fis.close();
            }
        }

        byte[] b = md5.digest();
        // A 16-byte digest needs two characters per byte, so the capacity is 32.
        StringBuilder sb = new StringBuilder(b.length << 1);
        for (int i = 0; i < b.length; i++) {
            // For byte 0xA7, (0xA7 & 0xf0) >>> 4 is 10, giving 'a'. The low nibble 7 gives '7'.
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Prints the digest of a fixed sample string to standard output.
     */
    public static void main(final String[] args) {
        String str = Md5Util.process("68f278bb-b0d6-c554-f386-8b43f0d513b0");
        System.out.println(str);
    }

}
