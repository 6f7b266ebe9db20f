package text;

/**
 * The app's shared tail of its toString builders: appends the value and the closing character.
 */
public final class StringFormatter {
    public static String appendAndBuild(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }
}
