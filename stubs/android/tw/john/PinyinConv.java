package android.tw.john;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Stand-in for the head unit's pinyin converter: hands the Chinese characters on to pinyin4j and
 * keeps every other character as it is.
 */
public class PinyinConv {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String cn2py(String text) {
        StringBuilder py = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] all = null;
            try {
                all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (all != null && all.length > 0) {
                py.append(all[0]);
            } else {
                py.append(c);
            }
        }
        return py.toString();
    }
}
