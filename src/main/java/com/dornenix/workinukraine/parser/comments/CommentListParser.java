/*
 * Turns a fetched comment page into a flat list of Comment objects, choosing the extraction rules
 * by which JobSite URL fragment the document's base URI contains. parseComments calls detectSite
 * first, so an unknown site, or a site with no case here, yields an empty list. Each branch reads
 * its own markup: vnutri comments may carry a quoted reply target, dou threads are split into a
 * top comment and its replies through parseComment, and kakrabota reviews are built from their
 * paragraphs. A reply target is stored as an Employer holding the target id and an optional quote.
 */
package com.dornenix.workinukraine.parser.comments;

import android.util.Log;

import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.model.Comment;
import com.dornenix.workinukraine.model.Employer;
import com.dornenix.workinukraine.model.JobSite;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommentListParser {
  public List<Comment> parseComments(Document document) {
    List<Comment> comments = new ArrayList<>();
    // detectSite returns null when no fragment matches, which skips every branch and returns the
    // empty list.
    JobSite detectedSite = detectSite(document);
    if (detectedSite != null) {
      switch (detectedSite) {
        case VNUTRI_ORG: {
          String commentsQuery = ".commentlist";
          Element commentList = document.select(commentsQuery).first();
          // A page without a comment list, e.g. an entry with no comments yet, has none to read.
          if (commentList == null) {
            break;
          }
          // Only elements that have an id attribute are read, since that id becomes the Comment
          // id.
          Elements xComments = commentList.select(".comment[id]");
          for (Element xComment : xComments) {
            String commentId = xComment.attr("id");
            Employer responseContext = null;

            Element contentNode = xComment.select(".commenttext").first();
            // In jsoup, [attr~=regex] is a regex search, so this finds the first link whose href
            // contains "#comment-" plus at least one more character, e.g. "#comment-42"; such a
            // link marks the comment as a reply.
            Element xResponseContextNode = contentNode.select(String.format("%s[%s~=#comment-.]", "a", "href")).first();
            if (xResponseContextNode != null) {
              // Every "#" is removed, so an href of "#comment-42" becomes "comment-42".
              String respContextId = xResponseContextNode.attr("href").replace("#", "");
              String respContextQuote = null;

              Element xQuoteNode = contentNode.select("blockquote").first();
              if (xQuoteNode != null) {
                // The quote is detached so that contentNode.text(), read when the Comment is built
                // below, no longer includes the quoted text.
                xQuoteNode.remove();
                respContextQuote = xQuoteNode.text();
              }
              responseContext = new Employer(respContextId, respContextQuote);
            }

            // the first child of the header holds the author, the last one the date
            Element xInfoNode = xComment.select(".head").first();
            Elements xHeadParts = xInfoNode.children();

            Element xAuthorNode = xHeadParts.get(0);
            // With a single child, author and date are read from the same element.
            Element xDateNode = xHeadParts.get(xHeadParts.size() - 1);

            // Each comment is logged with its text and quote cut to at most 16 characters;
            // Math.min keeps substring in range for shorter strings.
            Log.e("@@@", "ID: " + commentId + ", author: " + xAuthorNode.text() +
                ", text: " + contentNode.text().substring(0, Math.min(16, contentNode.text().length()))
                + ", response ctx: " + (responseContext == null ? ""
                : responseContext.getId() + ", quote: " + (responseContext.getQuote() == null ? ""
                : responseContext.getQuote().substring(0, Math.min(16, responseContext.getQuote().length())))));

            Comment comment = new Comment(commentId, xAuthorNode.text(), contentNode.text(), xDateNode.text(), responseContext);
            comments.add(comment);
          }
          break;
        }
        case DOU_UA:
          // keep only comments that are not nested in an already collected one
          Elements topComments = new Elements();
          // select returns matches in document order, so an outer comment is met before any
          // comment nested inside it.
          for (Element xElement : document.select(".comment")) {
            boolean hasParent = false;
            for (Element existing : topComments) {
              // Element.select also matches the element itself and searches all its descendants,
              // so a comment at any depth inside a kept one is found here.
              if (existing.select(".comment")
                          .contains(xElement)) {
                hasParent = true;
                break;
              }
            }

            if (!hasParent) {
              topComments.add(xElement);
            }
          }

          for (Element xFirst : topComments) {
            // Because select includes xFirst itself, index 0 is the top comment and indices from 1
            // up are its nested replies in document order.
            Elements xChildren = xFirst.select(".comment");

            Element xParent = xChildren.first();
            Comment topComment = parseComment(xParent, ".comment", null);
            comments.add(topComment);

            Element reviewNode = xFirst.select(".review-link").first();
            if (reviewNode != null) {
              String text = reviewNode.text();
              // The number in the review link's text is compared with the replies actually on the
              // page: a count of 3 with four .comment elements (top plus three) gives cnt == size
              // - 1, so all three replies are parsed.
              int cnt = new NumberExtractor().extractNumber(text);
              int size = xChildren.size();
              if (cnt == 0) {
                Log.e("@@@", "there are no responses for comment: " + topComment.getId());
              } else if (cnt == size - 1) {
                Log.e("@@@", "all response comments for available for comment: " + topComment.getId());
                for (int i = 1; i < size; i++) {
                  // Every reply is linked to the top comment's id, whatever its actual nesting
                  // depth.
                  Employer responseTo = new Employer(topComment.getId(), null);
                  comments.add(parseComment(xChildren.get(i), ".comment", responseTo));
                }
              } else {
                Employer responseTo = new Employer(topComment.getId(), null);
                // When the counts differ, no reply is parsed; one Comment with all fields null
                // except its reply target is added after the top comment.
                Comment comment = new Comment(null, null, null, null, responseTo);
                comments.add(comment);
                Log.e("@@@", "not all response comments present for comment: " + topComment.getId());
              }
            }
          }
          break;
        case KAKRABOTA_COM_UA:
          Elements xComments = document.select(".review");
          for (Element xElement : xComments) {
            Element xAuthor = xElement.select(".head_review").first();

            Element xContent = xElement.select(".content").first();
            Element xDate = xContent.select(".right_txt").first();

            StringBuilder xBodyBuilder = new StringBuilder();
            Elements paragraphs = xContent.select("p");
            int cnt = paragraphs.size();
            if (cnt == 0) {
              // With no p elements, ownText keeps only the content node's direct text, which
              // leaves out the date held in a child element.
              xBodyBuilder.append(xContent.ownText());
            } else {
              // Paragraphs are joined with a newline between them and none after the last: "a" and
              // "b" give "a\nb".
              for (int i = 0; i < cnt; i++) {
                xBodyBuilder.append(paragraphs.get(i).text());
                if (i != cnt - 1) {
                  xBodyBuilder.append('\n');
                }
              }
            }
            // These reviews get an empty id and no reply target; the author is the header's own
            // text, without its child elements.
            Comment comment = new Comment("", xAuthor.ownText(), xBodyBuilder.toString(), xDate.text(), null);
            comments.add(comment);
          }
          break;
      }
    }
    return comments;
  }

  /**
   * Returns the first JobSite, in declaration order, whose URL fragment occurs anywhere in the
   * base URI, so if two fragments overlap the earlier constant wins.
   */
  private JobSite detectSite(Document document) {
    String url = document.baseUri();

    for (JobSite site : JobSite.values()) {
      if (url.contains(site.getUrl())) {
        return site;
      }
    }
    return null;
  }

  /**
   * Reads the id attribute and the first avatar, text and baseQuery + "-link" elements in document
   * order within the given comment; for ".comment" the date selector becomes ".comment-link".
   */
  private Comment parseComment(Element parent, String baseQuery, Employer responseTo) {
    String commentId = parent.attr("id");
    Element xAuthor = parent.select(".l-avatar").first();
    Element xText = parent.select(".l-text").first();
    Element xDate = parent.select(baseQuery + "-link").first();
    return new Comment(commentId, xAuthor.text(), xText.text(), xDate.text(), responseTo);
  }
}
