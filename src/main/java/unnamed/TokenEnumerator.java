/*
 * Splits a string into tokens separated by any character of a delimiter set, and serves them as an
 * Enumeration. computeMaxChar records the highest delimiter so that characters above it skip the
 * lookup, and it switches to the codePoints array when the set holds a high surrogate.
 * hasMoreTokens stores the start of the next token in peekPosition, and nextToken reuses it unless
 * the delimiters changed in between.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class TokenEnumerator implements Enumeration {
    private int currentPosition;
    private int peekPosition;
    private int length;
    private String text;
    private String delimiters;
    private boolean returnDelimiters;
    private boolean delimitersChanged;
    private int maxChar;
    private boolean hasSurrogates;
    private int[] codePoints;

    private static int charCount(int codePoint) {
        // Every caller passes a char value, which is below 65536, so each step is 1.
        return codePoint >= 65536 ? 2 : 1;
    }

    private void computeMaxChar() {
        if (this.delimiters == null) {
            // With no delimiters maxChar is 0, and skipDelimiters then throws
            // NullPointerException.
            this.maxChar = 0;
        } else {
            char max = 0;
            int count = 0;

            char c;
            for (int pos = 0; pos < this.delimiters.length(); pos += charCount((int) c)) {
                c = this.delimiters.charAt(pos);
                if (c >= '\ud800' && c <= '\udbff') {
                    c = this.delimiters.charAt(pos);
                    this.hasSurrogates = true;
                }

                if (max < c) {
                    max = c;
                }

                ++count;
            }

            // Only the constructor clears hasSurrogates, so once it is set it stays set for later
            // delimiter sets.
            this.maxChar = max;
            if (this.hasSurrogates) {
                this.codePoints = new int[count];
                int index = 0;

                for (int pos = 0; index < count; pos += charCount(c)) {
                    c = this.delimiters.charAt(pos);
                    this.codePoints[index++] = c;
                }
            }

        }
    }

    private TokenEnumerator(String text, String delimiters, boolean returnDelims) {
        this.hasSurrogates = false;
        this.currentPosition = 0;
        this.peekPosition = -1;
        this.delimitersChanged = false;
        this.text = text;
        this.length = text.length();
        this.delimiters = delimiters;
        this.returnDelimiters = false;
        this.computeMaxChar();
    }

    public TokenEnumerator(String text, String delimiters) {
        this(text, delimiters, false);
    }

    /**
     * Returns the first position at or after start that is not a delimiter, or length if there is
     * none; for ",,ab" with delimiter "," and start 0 it returns 2. When returnDelimiters is set
     * it returns start unchanged.
     */
    private int skipDelimiters(int start) {
        if (this.delimiters == null) {
            throw new NullPointerException();
        } else {
            int pos;
            int index;
            char c;
            for (pos = start; !this.returnDelimiters && pos < this.length; pos += charCount((int) c)) {
                if (!this.hasSurrogates) {
                    index = (c = this.text.charAt(pos)) > this.maxChar ? -1
                            : this.delimiters.indexOf(c);
                } else {
                    index = (c = this.text.charAt(pos)) > this.maxChar ? -1
                            : this.isDelimiter(c) ? 0 : -1;
                }

                if (index < 0) {
                    break;
                }
            }

            return pos;
        }
    }

    /**
     * Returns the position of the first delimiter at or after start, or length, so the token is
     * text[start, result); for "ab,c" from 0 it returns 2. When returnDelimiters is set, a
     * delimiter at start becomes a one-character token.
     */
    private int scanToken(int start) {
        int pos = start;

        char c;

        while (pos < this.length) {
            if (!this.hasSurrogates) {
                if ((c = this.text.charAt(pos)) > this.maxChar
                        || this.delimiters.indexOf(c) < 0) {
                    ++pos;
                    continue;
                }
            } else if ((c = this.text.charAt(pos)) > this.maxChar
                    || !this.isDelimiter(c)) {
                pos += charCount((int) c);
                continue;
            }
            break;
        }

        if (this.returnDelimiters && start == pos) {
            if (!this.hasSurrogates) {
                if ((c = this.text.charAt(pos)) <= this.maxChar && this.delimiters.indexOf(c) >= 0) {
                    ++pos;
                }
            } else if ((c = this.text.charAt(pos)) <= this.maxChar && this.isDelimiter(c)) {
                pos += charCount((int) c);
            }
        }

        return pos;
    }

    private boolean isDelimiter(int codePoint) {
        for (int i = 0; i < this.codePoints.length; ++i) {
            if (this.codePoints[i] == codePoint) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasMoreTokens() {
        this.peekPosition = this.skipDelimiters(this.currentPosition);
        return this.peekPosition < this.length;
    }

    public final String nextToken() {
        // peekPosition was found with the old delimiters when delimitersChanged is set, so the
        // skip is redone in that case. For example, with "a,b" the first call returns "a" and
        // leaves currentPosition on the comma, and the next call skips to 2 and returns "b".
        this.currentPosition = this.peekPosition >= 0 && !this.delimitersChanged ? this.peekPosition : this.skipDelimiters(this.currentPosition);
        this.delimitersChanged = false;
        this.peekPosition = -1;
        if (this.currentPosition >= this.length) {
            throw new NoSuchElementException();
        } else {
            int start = this.currentPosition;
            this.currentPosition = this.scanToken(this.currentPosition);
            return this.text.substring(start, this.currentPosition);
        }
    }

    public final String nextTokenWithDelimiters(String delimiters) {
        // The new delimiters stay in force for every later call, not just for this token.
        this.delimiters = delimiters;
        this.delimitersChanged = true;
        this.computeMaxChar();
        return this.nextToken();
    }

    public final boolean hasMoreElements() {
        return this.hasMoreTokens();
    }

    public final Object nextElement() {
        return this.nextToken();
    }
}
