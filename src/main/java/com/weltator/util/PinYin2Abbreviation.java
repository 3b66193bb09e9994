/*
 * Builds an abbreviation of a string from the first letter of each character's pinyin, using
 * pinyin4j in lowercase without tones.
 */
package com.weltator.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @Description: 汉字转拼音首字母
 */
public class PinYin2Abbreviation {

    /**
     * Each Chinese character becomes the first letter of its pinyin; other characters are kept.
     * Null or empty input gives "#".
     */
    public static String cn2py(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Works one char at a time: e.g. "中国A" gives "zgA", and a char without pinyin, such as a
        // digit or a Latin letter, is copied unchanged.
        for (char c : chinese.toCharArray()) {
            String[] pinyin = null;
            try {
                // A character with several readings contributes the first one in the returned
                // array.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format exception is only printed; pinyin stays null, so the character is
                // kept as is.
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                sb.append(pinyin[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
