// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One question of a bank's MFA round (the "mfa" key of banks.json). The id picks the SDK's widget by
 * substring: "OTP"/"PIN" a code field, "captcha" a Base64 image in query, "multiple_choice" a radio
 * list of choices (answered with the chosen position, "0", "1", ...), "confirmation" no input (its
 * expectedAnswer is null and any answer passes), anything else a security question.
 */
public record Question(String id, String query, String queryType, List<String> choices, String expectedAnswer) {

    public Question {
        choices = List.copyOf(choices);
    }

    /** Whether this answer passes: codes and choices must match exactly, texts ignoring case; spaces around are ignored. */
    public boolean accepts(String answer) {
        if (expectedAnswer == null) {
            return true;
        }
        if (answer == null) {
            return false;
        }
        String lower = id.toLowerCase(Locale.ROOT);
        boolean exact = lower.contains("otp") || lower.contains("pin") || lower.contains("multiple_choice");
        return exact ? expectedAnswer.equals(answer.trim()) : expectedAnswer.equalsIgnoreCase(answer.trim());
    }

    /** The userInputs item the SDK gets: id, query, queryType, queryChoices [{content, type, index}], index. */
    JsonObject toUserInput(int index) {
        JsonArray queryChoices = new JsonArray();
        for (int i = 0; i < choices.size(); i++) {
            JsonObject choice = new JsonObject();
            choice.addProperty("content", choices.get(i));
            choice.addProperty("type", "text");
            choice.addProperty("index", i);
            queryChoices.add(choice);
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("query", query);
        json.addProperty("queryType", queryType);
        json.add("queryChoices", queryChoices);
        json.addProperty("index", index);
        return json;
    }

    /** {id, query, queryType?, choices?, answer?}; queryType defaults to "img" for a captcha, else "text". */
    static Question fromJson(JsonObject json) {
        String id = json.get("id").getAsString();
        String queryType = StandInServer.string(json, "queryType");
        if (queryType == null) {
            queryType = id.toLowerCase(Locale.ROOT).contains("captcha") ? "img" : "text";
        }
        List<String> choices = new ArrayList<>();
        if (json.has("choices")) {
            json.getAsJsonArray("choices").forEach(choice -> choices.add(choice.getAsString()));
        }
        return new Question(id, StandInServer.string(json, "query"), queryType, choices,
                StandInServer.string(json, "answer"));
    }

    /** The rounds of an "mfa" array (a list of rounds, each a list of questions); empty when it is missing. */
    static List<List<Question>> rounds(JsonElement mfa) {
        List<List<Question>> rounds = new ArrayList<>();
        if (mfa != null && mfa.isJsonArray()) {
            for (JsonElement round : mfa.getAsJsonArray()) {
                List<Question> questions = new ArrayList<>();
                round.getAsJsonArray().forEach(question -> questions.add(fromJson(question.getAsJsonObject())));
                rounds.add(List.copyOf(questions));
            }
        }
        return List.copyOf(rounds);
    }
}
