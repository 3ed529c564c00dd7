package com.dornemex.eas.eclite.t9;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The T9 search of the cached colleagues: the typed keys (2-9 for the letters of the phone pad, "*"
 * for any key) against the keys of a person's name in pinyin, the initials of that pinyin, and the
 * digits of the person's phone.
 */
public class T9 {

	private static final String KEYS = "22233344455566677778889999";
	private static final T9 INSTANCE = new T9();

	public static T9 get() {
		return INSTANCE;
	}

	/** The persons whose name keys, initials or phone hold the typed keys; empty for no keys. */
	public List<T9SearchResult> search(String keys) {
		List<T9SearchResult> found = new ArrayList<T9SearchResult>();
		if (keys == null || keys.isEmpty()) {
			return found;
		}
		for (PersonDetail person : PersonCache.getInstance().queryBySql(null)) {
			if (matches(person, keys)) {
				found.add(T9SearchResult.of(person));
			}
		}
		return found;
	}

	static boolean matches(PersonDetail person, String keys) {
		String spelled = person.pinyin != null && !person.pinyin.isEmpty() ? person.pinyin : person.name;
		if (spelled != null) {
			String lower = spelled.toLowerCase(Locale.US).trim();
			if (contains(toKeys(lower.replace(" ", "")), keys)) {
				return true;
			}
			StringBuilder initials = new StringBuilder();
			for (String word : lower.split("\\s+")) {
				if (!word.isEmpty()) {
					initials.append(word.charAt(0));
				}
			}
			if (contains(toKeys(initials.toString()), keys)) {
				return true;
			}
		}
		return person.defaultPhone != null && contains(person.defaultPhone, keys);
	}

	/** The pad key of each letter; digits stay, anything else becomes a blank that no key matches. */
	static String toKeys(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 'a' && c <= 'z') {
				sb.append(KEYS.charAt(c - 'a'));
			} else if (c >= '0' && c <= '9') {
				sb.append(c);
			} else {
				sb.append(' ');
			}
		}
		return sb.toString();
	}

	/** Whether the typed keys stand somewhere in text, "*" standing for any key. */
	static boolean contains(String text, String keys) {
		for (int start = 0; start + keys.length() <= text.length(); start++) {
			int i = 0;
			while (i < keys.length()) {
				char k = keys.charAt(i);
				char t = text.charAt(start + i);
				if (t == ' ' || (k != '*' && k != t)) {
					break;
				}
				i++;
			}
			if (i == keys.length()) {
				return true;
			}
		}
		return false;
	}
}
