/*
 * Wraps a plain name as an account whose id is always the fixed value -2.
 */
package valnorel;

public class NamedAccount extends Account2 {
    private final String name;

    public NamedAccount(String name2) {
        this.name = name2;
    }

    @Override
    public int getAccountId() {
        return -2;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
