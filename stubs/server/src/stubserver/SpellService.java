// Replacement for the spelling service the guideline search asks for a "did you mean" suggestion
// (an E-utilities espell request), which can't be had here. Served by GuidelineApiServer at
// /entrez/eutils/espell.fcgi?term=...&db=..., it answers in the same XML form:
//   <eSpellResult><Database/><Query/><CorrectedQuery/></eSpellResult>
// CorrectedQuery is the term with each unknown word replaced by the closest known word (fewest
// edits, at most two), and empty when every word is known or some word has nothing close. The
// known words are those of the guideline documents in the data directory (section titles and
// texts, tags left out), read again on every request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class SpellService implements HttpHandler {

    private static final int MAX_EDITS = 2;

    private final Path dataDir;

    SpellService(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String term = Objects.toString(GuidelineApiServer.query(exchange, "term"), "");
        String db = Objects.toString(GuidelineApiServer.query(exchange, "db"), "");
        Set<String> known = new TreeSet<>();
        for (JsonObject document : GuidelineApiServer.guidelines(dataDir))
            collectWords(document.getAsJsonArray("glLeftMenu"), known);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eSpellResult><Database>" + escape(db)
                + "</Database><Query>" + escape(term) + "</Query><CorrectedQuery>"
                + escape(correct(term.toLowerCase(Locale.ROOT), known)) + "</CorrectedQuery></eSpellResult>";
        GuidelineApiServer.send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The words of every node's title and html parts, below the given nodes too. */
    private static void collectWords(Iterable<JsonElement> nodes, Set<String> words) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            StringBuilder text = new StringBuilder(node.get("lvl_NodeTxt").getAsString());
            for (JsonElement part : node.getAsJsonArray("lvl_NodeDocHtml"))
                text.append(' ').append(part.getAsJsonObject().get("htmlDoc").getAsString().replaceAll("<[^>]*>", " "));
            for (String word : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                if (!word.isEmpty())
                    words.add(word);
            collectWords(node.getAsJsonArray("lvl"), words);
        }
    }

    /** The term with its unknown words replaced, or "" when there is nothing to correct. */
    private static String correct(String term, Set<String> known) {
        List<String> corrected = new ArrayList<>();
        boolean changed = false;
        for (String word : term.trim().split("\\s+")) {
            if (word.isEmpty() || known.contains(word)) {
                corrected.add(word);
                continue;
            }
            String closest = null;
            int fewest = MAX_EDITS + 1;
            for (String candidate : known) {
                int edits = distance(word, candidate);
                if (edits < fewest) {
                    fewest = edits;
                    closest = candidate;
                }
            }
            if (closest == null)
                return "";
            corrected.add(closest);
            changed = true;
        }
        return changed ? String.join(" ", corrected) : "";
    }

    /** Levenshtein distance: the fewest insertions, deletions and substitutions from a to b. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
