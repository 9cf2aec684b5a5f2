package com.dornenix.workinukraine.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds street addresses in free text. For example, "вул. Хрещатик, 22" or "просп. Перемоги 12-а".
 */
public class AddressExtractor {

    // Street type (abbreviated or full), up to three words of street name, then a house number
    private Pattern addressPattern = Pattern.compile(
            "(((ул|вул|пр-кт|просп|б-р|пл|пер|пров)(\\.|\\s|\\.\\s))|((улица|вулиця|проспект|бульвар|площа|площадь|переулок|провулок|шоссе|шосе)\\s))[\\p{L}']+(\\s[\\p{L}']+){0,2}(,|\\s|,\\s)\\d{1,3}((\\/\\d{1,3})|(-?\\p{L})?)",
            Pattern.CASE_INSENSITIVE);

    /**
     * Returns matches in the order they appear, without overlaps. Returns an empty list when
     * nothing matches.
     */
    public List findAddresses(String text) {
        List addresses = new ArrayList();
        Matcher m = addressPattern.matcher(text);
        while (m.find()) {
            addresses.add(m.group());
        }

        return addresses;
    }
}
