package valnorel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recipients of a conversation, in the order they were entered. Stored and sent joined by ";".
 */
public class RecipientList {

    private final List<String> numbers;

    private RecipientList(List<String> numbers) {
        this.numbers = numbers;
    }

    /**
     * Blank entries are dropped and, with canBlock set, each number is first resolved through the
     * contact cache, so a contact's stored number replaces the typed one.
     */
    public static RecipientList of(List<String> list, boolean canBlock) {
        List<String> numbers = new ArrayList<>();
        if (list != null) {
            for (String number : list) {
                if (TextUtils.isEmpty(number) || TextUtils.getTrimmedLength(number) == 0) {
                    continue;
                }
                String trimmed = number.trim();
                if (canBlock) {
                    Contact contact = Contact.lookup(trimmed, true);
                    if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                        trimmed = contact.getNumber();
                    }
                }
                if (!numbers.contains(trimmed)) {
                    numbers.add(trimmed);
                }
            }
        }
        return new RecipientList(numbers);
    }

    /**
     * Splits a string such as "anna@example.org;+4912345" as built by asString().
     */
    public static RecipientList fromString(String recipients) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(recipients)) {
            Collections.addAll(list, TextUtils.split(recipients, ";"));
        }
        return of(list, false);
    }

    public boolean isEmpty() {
        return numbers.isEmpty();
    }

    public List<String> getNumbers() {
        return Collections.unmodifiableList(numbers);
    }

    /**
     * The numbers joined by ";", the form WorkingMessage splits again when sending.
     */
    public String asString() {
        return TextUtils.join(";", numbers);
    }

    /**
     * The numbers joined by the given separator, for the address column of a message.
     */
    public String toAddress(String separator) {
        return TextUtils.join(separator, numbers);
    }

    /**
     * Contact names where known, otherwise the numbers, joined by ", ".
     */
    public String formatNames() {
        List<String> names = new ArrayList<>();
        for (String number : numbers) {
            Contact contact = Contact.lookup(number, false);
            names.add(contact != null && !TextUtils.isEmpty(contact.getName()) ? contact.getName() : number);
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public String toString() {
        return asString();
    }
}
