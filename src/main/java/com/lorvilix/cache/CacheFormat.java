/*
 * Handles expiry headers on cached text. A header is a 13-digit zero-padded millisecond timestamp,
 * a '-', the lifetime in seconds and a space, and prependStamp puts it in front of the value.
 * hasHeader recognises the header by byte layout and parseHeader splits it. isExpiredText compares
 * it with the current time, and stripHeader removes it.
 */
package com.lorvilix.cache;

class CacheFormat {

    static boolean isExpiredText(String value) {
        return isExpired(value.getBytes());
    }

    private static boolean isExpired(byte[] value) {
        String[] header = parseHeader(value);
        if (header != null) {
            if(header.length!=2){
                return false;
            }
            String stampedTimeSring = header[0];
            // Drops the zero padding added by makeStamp before the number is parsed.
            while (stampedTimeSring.startsWith("0")) {
                stampedTimeSring = stampedTimeSring.substring(1, stampedTimeSring.length());
            }
            long stampedTime = Long.valueOf(stampedTimeSring);
            long expryTime = Long.valueOf(header[1]);
            // The lifetime is in seconds and is scaled to ms; e.g. stamp 1000000000000 with
            // lifetime 60 expires once the clock passes 1000000060000.
            if (System.currentTimeMillis() > stampedTime + expryTime * 1000) {
                return true;
            }
        }
        return false;
    }

    static String prependStamp(int exp_time, String value) {
        String stamp = makeStamp(exp_time);
        return stamp + value;
    }


    static String stripHeader(String value) {
        if (value != null) {
            byte[] valueBytes = value.getBytes();
            if (hasHeader(valueBytes)) {
                // Everything up to and including the first space is dropped; e.g.
                // "0001234567890-60 hello" becomes "hello".
                value = value.substring(value.indexOf(' ') + 1, value.length());
            }
        }
        return value;
    }

    static boolean hasHeader(byte[] value) {
        // A header needs more than 15 bytes, a '-' at index 13 and its first space after index 14,
        // leaving room for at least one lifetime digit. Text without this shape counts as plain
        // and never expires.
        if (value != null && value.length > 15 && value[13] == '-' && indexOf(value, ' ') > 14) {
            return true;
        }
        return false;
    }

    private static String[] parseHeader(byte[] value) {
        if (hasHeader(value)) {
            String cacheStampedTime = new String(copyRange(value, 0, 13));
            // The lifetime digits run from index 14 up to the first space, which is excluded.
            String exprytime = new String(copyRange(value, 14, indexOf(value, ' ')));
            String[] header = new String[2];
            header[0] = cacheStampedTime;
            header[1] = exprytime;
            return header;
        }
        return null;
    }

    static int indexOf(byte[] values, char v) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == v) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies indices from up to to, with to excluded, and zero-fills any part past the source end.
     * Throws when from is greater than to.
     */
    static byte[] copyRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0)
            throw new IllegalArgumentException(from + " > " + to);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }

    private static String makeStamp(int exp_time) {
        // Padded to 13 digits so the '-' always falls at index 13, where hasHeader looks for it.
        String stamp = System.currentTimeMillis() + "";
        while (stamp.length() < 13) {
            stamp = "0" + stamp;
        }
        return stamp + "-" + exp_time + ' ';
    }
}
