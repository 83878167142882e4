/*
 * Stand-in for the ad servers (outside services, not rebuilt): the creatives their ads link to,
 * made in code. A solid-colour PNG, a short MP4-typed clip (an "ftyp" and an "mdat" box, no
 * tracks: Robolectric plays no media) whose MD5 the ads announce, a small APK-named zip and a
 * plain landing page.
 */
package com.ak.torch.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Creatives {
    static final int IMAGE_WIDTH = 640;
    static final int IMAGE_HEIGHT = 320;
    /** The clip's announced length in seconds. */
    static final int VIDEO_SECONDS = 5;

    static final byte[] IMAGE = png(IMAGE_WIDTH, IMAGE_HEIGHT, 0x2E6BC6);
    static final byte[] VIDEO = video();
    static final String VIDEO_MD5 = md5(VIDEO);
    static final byte[] APK = apk();

    private Creatives() {
    }

    static byte[] landingPage(String adId) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Landing page " + adId
                + "</title></head><body><h1>Landing page of ad " + adId + "</h1>"
                + "<p>Served by the stand-in ad server.</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                byte[] line = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    line[1 + x * 3] = (byte) (rgb >> 16);
                    line[2 + x * 3] = (byte) (rgb >> 8);
                    line[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflate.write(line);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream chunk = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        chunk.writeInt(data.length);
        chunk.write(name);
        chunk.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        chunk.writeInt((int) crc.getValue());
    }

    private static byte[] video() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream box = new DataOutputStream(out);
            // Unlike a playable MP4, the clip has no moov box after these two boxes, so it holds
            // no timing: the VIDEO_SECONDS length that the ads announce is not in the file, and a
            // real media player could not play it.
            box.writeInt(24);
            box.writeBytes("ftypisom");
            box.writeInt(0x200);
            box.writeBytes("isommp41");
            byte[] payload = new byte[4096];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = (byte) (i * 31);
            }
            box.writeInt(8 + payload.length);
            box.writeBytes("mdat");
            box.write(payload);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // Unlike an installable Android package, the archive holds only this plain-text
                // manifest, with no compiled manifest, code or signature, so Android's package
                // installer would refuse it; it serves only as bytes to download.
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.example.standin.app\"/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
