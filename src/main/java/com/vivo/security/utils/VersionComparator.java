package com.vivo.security.utils;

/**
 * Compares dotted versions part by part as numbers: "1.0.9" is below "1.1.0" and "1.10" above
 * "1.9". A missing or non-numeric part counts as 0.
 */
public class VersionComparator {

    public static int compare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = Integer.compare(part(parts1, i), part(parts2, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
