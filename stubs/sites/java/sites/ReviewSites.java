package sites;

// Stand-in for the employer-review sites the app reads: www.vnutri.org (http; WordPress-like
// comment pages with a.prev to the next page), www.kakrabota.com.ua (.review blocks, a[rel=next])
// and jobs.dou.ua's company reviews (nested .comment responses, .review-link counts, and the page
// of one review with all its responses). Built from Data.reviews for each request in the shapes
// parser/comments/CommentListParser and PaginationParser read.

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sites.Data.Review;
import sites.SitesServer.Req;
import sites.SitesServer.Resp;

import static sites.SitesServer.esc;
import static sites.SitesServer.html;
import static sites.SitesServer.notFound;
import static sites.SitesServer.page;

final class ReviewSites {
    /** Reviews per page on www.vnutri.org and www.kakrabota.com.ua. */
    static final int PAGE = 2;
    /** Responses shown under a review on DOU's list; with more, only the review's own page has them all. */
    static final int DOU_INLINE_RESPONSES = 2;

    private ReviewSites() {
    }

    private static String paragraphs(String text) {
        StringBuilder b = new StringBuilder();
        for (String p : text.split("\n")) {
            b.append("<p>").append(esc(p.trim())).append("</p>");
        }
        return b.toString();
    }

    private static Review find(List<Review> list, String id) {
        for (Review r : list) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String trimSlashes(String s) {
        return s.replaceAll("^/+", "").replaceAll("/+$", "");
    }

    // ================================================================= www.vnutri.org

    private static final Pattern VNUTRI_PAGE = Pattern.compile("^(.+?)(?:/comment-page-(\\d+))?$");

    /** http://www.vnutri.org/ENCODEDNAME[/comment-page-N/] */
    static Resp vnutri(Req r) {
        String path = trimSlashes(r.path);
        Matcher m = VNUTRI_PAGE.matcher(path);
        if (path.isEmpty() || !m.matches()) {
            return html(page("Vnutri.org — відгуки про роботодавців", "<h1>Vnutri.org</h1>"));
        }
        String company = SitesServer.decode(m.group(1));
        String name = Data.reviewCompanies.get("www.vnutri.org " + company);
        if (name == null) {
            return notFound(r);
        }
        int pageNo = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        List<Review> all = Data.reviews("www.vnutri.org", company);
        List<Review> shown = Data.slice(all, (pageNo - 1) * PAGE, PAGE);
        if (shown.isEmpty() && pageNo > 1) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"post\"><h1>").append(esc(name)).append(" — відгуки співробітників</h1></div>\n")
                .append("<h3 id=\"comments\">").append(all.size()).append(" ").append(Data.plural(all.size(), "відгук", "відгуки", "відгуків")).append("</h3>\n<ol class=\"commentlist\">\n");
        for (Review c : shown) {
            // .head: first child the author, last child the date; a response links #comment-ID and
            // quotes it in a blockquote.
            b.append("<li class=\"comment\" id=\"comment-").append(c.id).append("\"><div class=\"head\"><cite class=\"fn\">")
                    .append(esc(c.author)).append("</cite> <span class=\"says\">пише:</span> <a class=\"date\" href=\"#comment-")
                    .append(c.id).append("\">").append(Data.shortDate(c.age)).append("</a></div><div class=\"commenttext\">");
            if (c.replyTo != null) {
                Review parent = find(all, c.replyTo);
                b.append("<a href=\"#comment-").append(c.replyTo).append("\">@").append(esc(parent == null ? "" : parent.author))
                        .append("</a>");
                if (parent != null) {
                    String quote = parent.text.replace('\n', ' ');
                    b.append("<blockquote>").append(esc(quote.length() > 120 ? quote.substring(0, 120) + "…" : quote)).append("</blockquote>");
                }
            }
            b.append(paragraphs(c.text)).append("</div></li>\n");
        }
        b.append("</ol>\n<div class=\"navigation\">");
        if (pageNo * PAGE < all.size()) {
            b.append("<a class=\"prev\" href=\"http://www.vnutri.org/").append(company).append("/comment-page-")
                    .append(pageNo + 1).append("/#comments\">« Попередні відгуки</a>");
        }
        if (pageNo > 1) {
            b.append(" <a class=\"next\" href=\"http://www.vnutri.org/").append(company)
                    .append(pageNo == 2 ? "/" : "/comment-page-" + (pageNo - 1) + "/").append("#comments\">Наступні відгуки »</a>");
        }
        b.append("</div>");
        return html(page(name + " — Vnutri.org", b.toString()));
    }

    // ================================================================= www.kakrabota.com.ua

    /** https://www.kakrabota.com.ua/company/ENCODEDNAME[?page=N] */
    static Resp kakrabota(Req r) {
        String path = trimSlashes(r.path);
        if (!path.startsWith("company/")) {
            return path.isEmpty() ? html(page("Как работа — відгуки", "<h1>kakrabota.com.ua</h1>")) : notFound(r);
        }
        String company = SitesServer.decode(path.substring("company/".length()));
        String name = Data.reviewCompanies.get("www.kakrabota.com.ua " + company);
        if (name == null) {
            return notFound(r);
        }
        int pageNo = Math.max(1, r.intParam("page", 1));
        List<Review> all = Data.reviews("www.kakrabota.com.ua", company);
        List<Review> shown = Data.slice(all, (pageNo - 1) * PAGE, PAGE);
        if (shown.isEmpty() && pageNo > 1) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<h1 class=\"company_name\">").append(esc(name)).append("</h1>\n<div class=\"reviews\">\n");
        for (Review c : shown) {
            // .head_review's own text is the author; .content holds .right_txt (date) and the p's.
            b.append("<div class=\"review\" id=\"review").append(c.id).append("\"><div class=\"head_review\">").append(esc(c.author))
                    .append(" <span class=\"rating\">").append("★★★★★".substring(0, 1 + Integer.parseInt(c.id) % 5)).append("</span></div>")
                    .append("<div class=\"content\"><span class=\"right_txt\">").append(Data.shortDate(c.age)).append("</span>")
                    .append(paragraphs(c.text)).append("</div></div>\n");
        }
        b.append("</div>\n<div class=\"pagination\">");
        String base = "https://www.kakrabota.com.ua/company/" + company;
        if (pageNo > 1) {
            b.append("<a rel=\"prev\" href=\"").append(base).append(pageNo == 2 ? "" : "?page=" + (pageNo - 1)).append("\">Назад</a> ");
        }
        if (pageNo * PAGE < all.size()) {
            b.append("<a rel=\"next\" href=\"").append(base).append("?page=").append(pageNo + 1).append("\">Далі</a>");
        }
        b.append("</div>");
        return html(page(name + " — отзывы сотрудников", b.toString()));
    }

    // ================================================================= jobs.dou.ua reviews

    private static String responsesWord(int n) {
        return Data.plural(n, "відповідь", "відповіді", "відповідей");
    }

    /**
     * companies/SLUG/reviews/ (every review, at most DOU_INLINE_RESPONSES responses each) and
     * companies/SLUG/reviews/ID/ (that review with all its responses).
     */
    static Resp dou(Req r, String slug, String reviewId) {
        String name = Data.reviewCompanies.get("jobs.dou.ua " + slug);
        if (name == null && Data.employer("jobs.dou.ua", slug) != null) {
            name = Data.employer("jobs.dou.ua", slug).name;
        }
        if (name == null) {
            return notFound(r);
        }
        List<Review> all = Data.reviews("jobs.dou.ua", slug);
        String base = "https://jobs.dou.ua/companies/" + slug + "/reviews/";
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"company-info\"><h1 class=\"g-h2\">").append(esc(name)).append("</h1></div>\n<div class=\"b-comments\">\n");
        if (reviewId == null) {
            for (Review c : all) {
                if (c.replyTo == null) {
                    douComment(b, c, all, base, DOU_INLINE_RESPONSES);
                }
            }
        } else {
            Review c = find(all, reviewId);
            if (c == null || c.replyTo != null) {
                return notFound(r);
            }
            douComment(b, c, all, base, Integer.MAX_VALUE);
        }
        b.append("</div>");
        return html(page("Відгуки про " + name + " — DOU", b.toString()));
    }

    private static void douComment(StringBuilder b, Review c, List<Review> all, String base, int maxResponses) {
        List<Review> responses = new ArrayList<>();
        for (Review x : all) {
            if (c.id.equals(x.replyTo)) {
                responses.add(x);
            }
        }
        douCommentOpen(b, c, base);
        if (!responses.isEmpty()) {
            b.append("<a class=\"review-link\" href=\"").append(base).append(c.id).append("/\">").append(responses.size())
                    .append(" ").append(responsesWord(responses.size())).append("</a>\n<div class=\"b-comment-replies\">\n");
            for (Review x : Data.slice(responses, 0, Math.min(maxResponses, responses.size()))) {
                douCommentOpen(b, x, base);
                b.append("</div>\n");
            }
            b.append("</div>\n");
        }
        b.append("</div>\n");
    }

    /** .comment#comment-ID with .l-avatar (author), .comment-link (date) and .l-text; left open. */
    private static void douCommentOpen(StringBuilder b, Review c, String base) {
        b.append("<div class=\"comment\" id=\"comment-").append(c.id).append("\"><div class=\"b-post-author\">")
                .append("<a class=\"l-avatar\" href=\"https://dou.ua/users/user").append(c.id).append("/\">").append(esc(c.author))
                .append("</a> <a class=\"comment-link\" href=\"").append(base).append(c.replyTo == null ? c.id : c.replyTo)
                .append("/#comment-").append(c.id).append("\">").append(Data.longDate(c.age)).append("</a></div>")
                .append("<div class=\"l-text b-typo\">").append(paragraphs(c.text)).append("</div>\n");
    }
}
