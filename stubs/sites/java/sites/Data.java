package sites;

// Data of the outside-sites stand-in (SitesServer): loads stubs/sites/data once at start -
// the app's own src/main/assets/regions.txt, employers.txt, vacancies.txt,
// reviews.tsv, places.tsv (geocodable addresses) and workua-salary.tsv - and offers the matching,
// date and text helpers the page builders share.

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    static final class Region {
        String uk, ru, rabota, work, olx;
    }

    static final class Employer {
        String site, id, name, website, about;
    }

    static final class Vacancy {
        String site, id, title, employerId, city, address, employment, currency, contact, phone,
                keywords, summary, description;
        int from, to, age;
        boolean relocation;
        Employer employer;
        Region region;

        /** City, plus the street address when there is one. */
        String location() {
            return address == null ? city : city + ", " + address;
        }

        boolean hasSalary() {
            return from > 0 || to > 0;
        }

        /** "45 000 – 60 000 грн", "від 18 000 грн", "$4000–5000" or "". */
        String salaryText() {
            if (!hasSalary()) {
                return "";
            }
            if ("$".equals(currency)) {
                return "$" + (from > 0 ? from : to) + (from > 0 && to > 0 ? "–" + to : "");
            }
            String c = " " + (currency == null ? "грн" : currency);
            if (from > 0 && to > 0) {
                return money(from) + " – " + money(to) + c;
            }
            return from > 0 ? "від " + money(from) + c : "до " + money(to) + c;
        }
    }

    static final class Review {
        String site, company, id, replyTo, author, text;
        int age;
    }

    static final class Place {
        String address, formatted;
        double lat, lng;
    }

    static final List<Region> regions = new ArrayList<>();
    static final Map<String, Employer> employers = new LinkedHashMap<>();
    static final List<Vacancy> vacancies = new ArrayList<>();
    /** site + " " + encodedName -> company name shown on the review pages. */
    static final Map<String, String> reviewCompanies = new LinkedHashMap<>();
    static final List<Review> reviews = new ArrayList<>();
    static final List<Place> places = new ArrayList<>();
    /** work.ua salaryfrom step -> amount in грн. */
    static final Map<Integer, Integer> workUaSalarySteps = new HashMap<>();

    private Data() {
    }

    static synchronized void load(Path dir) throws IOException {
        regions.clear();
        employers.clear();
        vacancies.clear();
        reviewCompanies.clear();
        reviews.clear();
        places.clear();
        workUaSalarySteps.clear();
        for (String line : lines(dir.resolve("../../../src/main/assets/regions.txt"))) {
            String[] f = line.split(",", -1);
            if (f.length == 5) {
                Region r = new Region();
                r.uk = f[0].trim();
                r.ru = f[1].trim();
                r.rabota = f[2].trim();
                r.work = f[3].trim();
                r.olx = f[4].trim();
                regions.add(r);
            }
        }
        for (Map<String, String> b : blocks(dir.resolve("employers.txt"))) {
            Employer e = new Employer();
            e.site = b.get("site");
            e.id = b.get("id");
            e.name = b.get("name");
            e.website = b.get("website");
            e.about = b.get("about");
            employers.put(e.site + " " + e.id, e);
        }
        for (Map<String, String> b : blocks(dir.resolve("vacancies.txt"))) {
            Vacancy v = new Vacancy();
            v.site = b.get("site");
            v.id = b.get("id");
            v.title = b.get("title");
            v.employerId = b.get("employer");
            v.city = b.get("city");
            v.address = b.get("address");
            v.employment = b.getOrDefault("employment", "full");
            v.currency = b.getOrDefault("currency", "грн");
            v.contact = b.get("contact");
            v.phone = b.get("phone");
            v.keywords = b.getOrDefault("keywords", "");
            v.description = b.getOrDefault("description", "");
            v.summary = b.getOrDefault("summary", firstParagraph(v.description));
            v.age = Integer.parseInt(b.getOrDefault("age", "0"));
            v.relocation = "yes".equals(b.get("relocation"));
            String salary = b.getOrDefault("salary", "");
            if (!salary.isEmpty()) {
                String[] s = salary.split("-", -1);
                // "45000-60000", "18000" (from) or "-20000" (up to)
                v.from = s[0].trim().isEmpty() ? 0 : Integer.parseInt(s[0].trim());
                v.to = s.length > 1 && !s[1].trim().isEmpty() ? Integer.parseInt(s[1].trim()) : 0;
            }
            v.employer = v.employerId == null ? null : employers.get(v.site + " " + v.employerId);
            v.region = regionByName(v.city);
            vacancies.add(v);
        }
        for (String line : lines(dir.resolve("reviews.tsv"))) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("company") && f.length >= 4) {
                reviewCompanies.put(f[1] + " " + f[2], f[3]);
            } else if (f[0].equals("review") && f.length >= 8) {
                Review r = new Review();
                r.site = f[1];
                r.company = f[2];
                r.id = f[3];
                r.replyTo = f[4].isEmpty() ? null : f[4];
                r.author = f[5];
                r.age = Integer.parseInt(f[6].trim());
                r.text = f[7].replace("\\n", "\n");
                reviews.add(r);
            }
        }
        for (String line : lines(dir.resolve("places.tsv"))) {
            String[] f = line.split("\t", -1);
            if (f.length >= 4) {
                Place p = new Place();
                p.address = f[0];
                p.lat = Double.parseDouble(f[1]);
                p.lng = Double.parseDouble(f[2]);
                p.formatted = f[3];
                places.add(p);
            }
        }
        for (String line : lines(dir.resolve("workua-salary.tsv"))) {
            String[] f = line.split("\t", -1);
            if (f.length >= 2) {
                workUaSalarySteps.put(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()));
            }
        }
    }

    /** Non-empty lines that are not # comments. */
    private static List<String> lines(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }

    /** "key: value" blocks separated by blank lines; \n in a value is a line break. */
    private static List<Map<String, String>> blocks(Path file) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> block = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            if (line.trim().isEmpty()) {
                if (!block.isEmpty()) {
                    out.add(block);
                    block = new LinkedHashMap<>();
                }
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                block.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim().replace("\\n", "\n"));
            }
        }
        if (!block.isEmpty()) {
            out.add(block);
        }
        return out;
    }

    // ---------------------------------------------------------------- look-ups

    static List<Vacancy> vacancies(String site) {
        List<Vacancy> out = new ArrayList<>();
        for (Vacancy v : vacancies) {
            if (v.site.equals(site)) {
                out.add(v);
            }
        }
        // newest first, as the sites list them
        out.sort((a, b) -> Integer.compare(a.age, b.age));
        return out;
    }

    static Vacancy vacancy(String site, String id) {
        for (Vacancy v : vacancies) {
            if (v.site.equals(site) && v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    static Employer employer(String site, String id) {
        return employers.get(site + " " + id);
    }

    static List<Vacancy> vacanciesOf(Employer e) {
        List<Vacancy> out = new ArrayList<>();
        for (Vacancy v : vacancies(e.site)) {
            if (e.id.equals(v.employerId)) {
                out.add(v);
            }
        }
        return out;
    }

    static Region regionByName(String name) {
        if (name == null) {
            return null;
        }
        for (Region r : regions) {
            if (r.uk.equalsIgnoreCase(name.trim()) || r.ru.equalsIgnoreCase(name.trim())) {
                return r;
            }
        }
        return null;
    }

    /** Every word of the query is found in the title, keywords or employer name (any case). */
    static boolean matchesKeyword(Vacancy v, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String hay = (v.title + " " + v.keywords + " " + (v.employer == null ? "" : v.employer.name))
                .toLowerCase(Locale.ROOT).replace('’', '\'');
        for (String word : query.toLowerCase(Locale.ROOT).replace('’', '\'').split("[\\s,;+]+")) {
            if (!word.isEmpty() && !hay.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** A minimum salary is met by the upper end of the range; vacancies without salary pass only when allowed. */
    static boolean salaryAtLeast(Vacancy v, int min, boolean allowNoSalary) {
        if (min <= 0) {
            return true;
        }
        if (!v.hasSalary()) {
            return allowNoSalary;
        }
        return Math.max(v.from, v.to) >= min;
    }

    static <T> List<T> slice(List<T> all, int from, int size) {
        if (from < 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static List<Review> reviews(String site, String company) {
        List<Review> out = new ArrayList<>();
        for (Review r : reviews) {
            if (r.site.equals(site) && r.company.equals(company)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The place whose address the request names (letters and digits compared, any case). */
    static Place findPlace(String address) {
        String q = squeeze(address);
        if (q.isEmpty()) {
            return null;
        }
        for (Place p : places) {
            String key = squeeze(p.address);
            if (q.contains(key)) {
                return p;
            }
        }
        return null;
    }

    private static String squeeze(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    // ---------------------------------------------------------------- dates and text

    static final ZoneId KYIV = ZoneId.of("Europe/Kiev");
    private static final String[] MONTHS = {"січня", "лютого", "березня", "квітня", "травня", "червня",
        "липня", "серпня", "вересня", "жовтня", "листопада", "грудня"};

    static LocalDate date(int age) {
        return LocalDate.now(KYIV).minusDays(age);
    }

    /** "14 березня 2016" */
    static String longDate(int age) {
        LocalDate d = date(age);
        return d.getDayOfMonth() + " " + MONTHS[d.getMonthValue() - 1] + " " + d.getYear();
    }

    /** "14.03.2016" */
    static String shortDate(int age) {
        LocalDate d = date(age);
        return String.format("%02d.%02d.%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    /** "сьогодні", "вчора", "3 дні тому", "5 днів тому" */
    static String ago(int age) {
        if (age <= 0) {
            return "сьогодні";
        }
        if (age == 1) {
            return "вчора";
        }
        return age + " " + plural(age, "день", "дні", "днів") + " тому";
    }

    /** Ukrainian noun form for n: plural(3, "вакансія", "вакансії", "вакансій") = "вакансії". */
    static String plural(int n, String one, String few, String many) {
        int n10 = n % 10, n100 = n % 100;
        return n10 == 1 && n100 != 11 ? one : n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14) ? few : many;
    }

    /** "2016-03-14T10:20:30+02:00", 10:20:30 that day */
    static String isoTime(int age) {
        // Every timestamp uses the same clock time, 14:20:30, with a fixed +02:00 offset on the
        // day that lies age days back, while the real OLX API gives each offer its own time.
        return date(age) + "T14:20:30+02:00";
    }

    static String money(int amount) {
        String s = Integer.toString(amount);
        return s.length() > 3 ? s.substring(0, s.length() - 3) + " " + s.substring(s.length() - 3) : s;
    }

    private static String firstParagraph(String text) {
        int nl = text.indexOf('\n');
        return nl < 0 ? text : text.substring(0, nl);
    }

    /** Paragraphs from lines; runs of lines starting with "- " become a list. */
    static String html(String text) {
        StringBuilder b = new StringBuilder();
        boolean inList = false;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            boolean item = line.startsWith("- ");
            if (item && !inList) {
                b.append("<ul>");
            } else if (!item && inList) {
                b.append("</ul>");
            }
            inList = item;
            b.append(item ? "<li>" + SitesServer.esc(line.substring(2)) + "</li>" : "<p>" + SitesServer.esc(line) + "</p>");
        }
        if (inList) {
            b.append("</ul>");
        }
        return b.toString();
    }

    /** Plain text with the given line separator ("- " items kept). */
    static String plain(String text, String separator) {
        return String.join(separator, text.split("\n"));
    }
}
