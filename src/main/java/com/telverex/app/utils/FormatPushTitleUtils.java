/*
 * Shortens a push title made of up to three text parts so that together they fit a display-width
 * budget, then joins them with a separator and marks shortened parts with "..". The Map overload
 * drops empty parts and gives each part a width limit. It lends the width that short parts leave
 * unused to the long parts and trims each long part to its share. It then grows the trimmed parts
 * back one character at a time while the total stays under the limit times the part count. Widths
 * come from strLength.
 */
package com.telverex.app.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理推送内容长度
 */

public class FormatPushTitleUtils {

    /**
     * Working state for one call, reset at the start of every formatPushTitle(Map, ...) call, so
     * nothing carries over between calls.
     */
    private static int moreLength;
    private static int strLength;
    private static ArrayList<String> finalNameList;

    /**
     * Uses a per-part width of 14 when there are two parts and 9 when there are three, joined with
     * "-".
     */
    public static String formatPushTitle(String projectName, String titlePartTwo, String titlePartThree) {
        Map<String, Object> map = new HashMap<>();
        map.put("projectName", projectName);
        map.put("titlePartTwo", titlePartTwo);
        map.put("titlePartThree", titlePartThree);
        return formatPushTitle(map, 14, 9, "-");
    }

    /**
     * @param map            参数
     * @param twoStrLength   共两段标题时每段的截取长度（1个中文为2，其他字符为1.5）
     * @param threeStrLength 共三段标题时每段的截取长度
     * @param symbol         各段之间的分隔符
     * @return 返回的格式：第一段..-第二段..-第三段
     */
    public static String formatPushTitle(Map<String, Object> map, int twoStrLength, int threeStrLength, String symbol) {
        finalNameList = new ArrayList<>();
        moreLength = 0;
        strLength = 0;

        // A missing key becomes an empty string; a value that is not a String fails the cast with
        // ClassCastException.
        String projectName = map.get("projectName") == null ? "" : (String) map.get("projectName");
        String titlePartTwo = map.get("titlePartTwo") == null ? "" : (String) map.get("titlePartTwo");
        String titlePartThree = map.get("titlePartThree") == null ? "" : (String) map.get("titlePartThree");

        ArrayList<String> nameList = new ArrayList<>();
        if (!TextUtils.isEmpty(projectName)) {
            nameList.add(projectName);
        }
        if (!TextUtils.isEmpty(titlePartTwo)) {
            nameList.add(titlePartTwo);
        }
        if (!TextUtils.isEmpty(titlePartThree)) {
            nameList.add(titlePartThree);
        }

        StringBuilder builder = new StringBuilder();
        // A single part is returned whole. With no parts, the else branch runs over empty lists
        // and returns an empty string.
        if (nameList.size() == 1) {
            return builder.append(nameList.get(0)).toString();
        } else {
            moreLength = 0;
            strLength = nameList.size() == 2 ? twoStrLength : threeStrLength;
            ArrayList<String> moreList = new ArrayList<>();
            // Parts within the limit add their spare width to moreLength; longer parts go to
            // moreList and share that spare width.
            for (String name : nameList) {
                if (strLength(name) <= strLength) {
                    moreLength += strLength - strLength(name);
                } else {
                    moreList.add(name);
                }
            }

            finalNameList = new ArrayList<>();
            for (int i = 0; i < nameList.size(); i++) {
                finalNameList.add(nameList.get(i));
                // An over-long part's allowance is the limit plus an equal integer share of the
                // spare width. For example, a limit of 9, one part of width 4 and two longer parts
                // give 9 + 5 / 2 = 11. moreList is never empty here because the first test has
                // already found this part over the limit.
                if (strLength(nameList.get(i)) > strLength &&
                        strLength + moreLength / moreList.size() < strLength(nameList.get(i))) {
                    finalNameList.set(i, nameList.get(i).substring(0, 1));
                    // Stops at the shortest prefix whose width reaches the allowance, so a trimmed
                    // part can end slightly above it.
                    for (int j = 1; strLength(finalNameList.get(i)) < strLength + moreLength / moreList.size() && nameList.get(i).length() >= j; j++) {
                        finalNameList.set(i, nameList.get(i).substring(0, j));
                    }
                }
            }

            int finalNameListLength = 0;
            int nameListLength = 0;
            for (String s : nameList) {
                nameListLength += strLength(s);
            }
            for (String s : finalNameList) {
                finalNameListLength += strLength(s);
            }
            // If anything was cut, parts are lengthened in order, earliest first, one character at
            // a time. The total is recomputed after each step until it reaches the limit times the
            // part count or the part is whole again.
            if (finalNameListLength < nameListLength) {
                for (int i = 0; i < nameList.size(); i++) {
                    while (nameList.get(i).length() > finalNameList.get(i).length() &&
                            finalNameListLength < strLength * finalNameList.size() &&
                            nameList.get(i).length() > finalNameList.get(i).length()) {
                        finalNameList.set(i, nameList.get(i).substring(0, finalNameList.get(i).length() + 1));
                        finalNameListLength = 0;
                        for (String s : finalNameList) {
                            finalNameListLength += strLength(s);
                        }
                    }
                }
            }

            // The last part is always appended in full from nameList; only the earlier parts use
            // their trimmed form and get ".." when shortened.
            if (finalNameList.size() == 2) {
                builder.append(finalNameList.get(0));
                if (finalNameList.get(0).length() < nameList.get(0).length()) {
                    builder.append("..");
                }
                builder.append(symbol);
                builder.append(nameList.get(1));
            } else if (finalNameList.size() == 3) {
                builder.append(finalNameList.get(0));
                if (finalNameList.get(0).length() < nameList.get(0).length()) {
                    builder.append("..");
                }
                builder.append(symbol);
                builder.append(finalNameList.get(1));
                if (finalNameList.get(1).length() < nameList.get(1).length()) {
                    builder.append("..");
                }
                builder.append(symbol);
                builder.append(nameList.get(2));
            }
            return builder.toString();
        }
    }

    //计算字符串的显示长度（中文为2，其他字符为1.5）

    public static int strLength(String str) {
        // Adds 2 for each character in the regex range and 1.5 for any other, then truncates; for
        // example, "abc" gives 4.5, returned as 4.
        float length = 0;
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            if (s.matches("[\u0391-\uffe5]")) {
                length = (float) (length + 2.0);
            } else {
                length = (float) (length + 1.5);
            }
        }
        return (int) length;
    }
}
