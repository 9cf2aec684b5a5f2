package com.dornenix.workinukraine.parser.comments;

import android.util.Log;

import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.model.Comment;
import com.dornenix.workinukraine.model.Employer;
import com.dornenix.workinukraine.model.JobSite;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.f;
import org.jsoup.nodes.k;

public class CommentListParser {
  /**
   * Returns an empty list, never null, for an unrecognised site.
   */
  public List<Comment> parseComments(f document) {
    List<Comment> comments = new ArrayList<>();
    JobSite detectedSite = detectSite(document);
    if (detectedSite != null) {
      f xDocument = document;
      switch (detectedSite) {
        case VNUTRI_ORG: {
          String commentsQuery = ".commentlist";
          k commentList = xDocument.a(commentsQuery).d();
          // Only comments carrying an id attribute are taken.
          a.a.c.f xComments = commentList.a(".comment[id]");
          for (k xComment : (Iterable<k>) xComments) {
            String commentId = xComment.c("id");
            Employer responseContext = null;

            k contentNode = xComment.a(".commenttext").d();
            // The selector is a[href~=#comment-.], which matches an href containing "#comment-"
            // plus at least one character. For example, "#comment-42" yields the id "comment-42".
            k xResponseContextNode = contentNode.a(String.format("%s[%s~=#comment-.]", "a", "href")).d();
            if (xResponseContextNode != null) {
              String respContextId = xResponseContextNode.c("href").replace("#", "");
              String respContextQuote = null;

              k xQuoteNode = contentNode.a("blockquote").d();
              if (xQuoteNode != null) {
                xQuoteNode.F();
                respContextQuote = xQuoteNode.t();
              }
              responseContext = new Employer(respContextId, respContextQuote);
            }

            // the first child of the header holds the author, the last one the date
            k xInfoNode = xComment.a(".head").d();
            a.a.c.f xHeadParts = xInfoNode.n();

            // The header needs at least one child. With exactly one, author and date are read from
            // the same node.
            k xAuthorNode = (k) xHeadParts.get(0);
            k xDateNode = (k) xHeadParts.get(xHeadParts.size() - 1);

            // Math.min keeps substring in range for text or quotes shorter than 16 characters.
            Log.e("@@@", "ID: " + commentId + ", author: " + xAuthorNode.t() +
                ", text: " + contentNode.t().substring(0, Math.min(16, contentNode.t().length()))
                + ", response ctx: " + (responseContext == null ? ""
                : responseContext.getId() + ", quote: " + (responseContext.getQuote() == null ? ""
                : responseContext.getQuote().substring(0, Math.min(16, responseContext.getQuote().length())))));

            Comment comment = new Comment(commentId, xAuthorNode.t(), contentNode.t(), xDateNode.t(), responseContext);
            comments.add(comment);
          }
          break;
        }
        case DOU_UA:
          // keep only comments that are not nested in an already collected one
          a.a.c.f topComments = new a.a.c.f();
          // Nested comments are filtered only if an enclosing comment is visited before the ones
          // inside it. Each check scans every collected comment.
          for (k xElement : (Iterable<k>) xDocument.a(".comment")) {
            boolean hasParent = false;
            for (k existing : (Iterable<k>) topComments) {
              if (existing.a(".comment")
                          .contains(xElement)) {
                hasParent = true;
                break;
              }
            }

            if (!hasParent) {
              topComments.add(xElement);
            }
          }

          for (k xFirst : (Iterable<k>) topComments) {
            a.a.c.f xChildren = xFirst.a(".comment");

            // Entry 0 of xChildren is parsed as the top comment and entries 1 to size-1 as its
            // responses, so the expected reply count is size - 1.
            k xParent = xChildren.d();
            Comment topComment = parseComment(xParent, ".comment", null);
            comments.add(topComment);

            k reviewNode = xFirst.a(".review-link").d();
            if (reviewNode != null) {
              String text = reviewNode.t();
              int cnt = new NumberExtractor().extractNumber(text);
              int size = xChildren.size();
              // Example: a review link reading "3" with four xChildren parses all three replies.
              // Any other nonzero count adds one placeholder comment in their place.
              if (cnt == 0) {
                Log.e("@@@", "there are no responses for comment: " + topComment.getId());
              } else if (cnt == size - 1) {
                Log.e("@@@", "all response comments for available for comment: " + topComment.getId());
                for (int i = 1; i < size; i++) {
                  Employer responseTo = new Employer(topComment.getId(), null);
                  comments.add(parseComment((k) xChildren.get(i), ".comment", responseTo));
                }
              } else {
                Employer responseTo = new Employer(topComment.getId(), null);
                // A placeholder with only responseTo set, marking replies not present on the page.
                Comment comment = new Comment(null, null, null, null, responseTo);
                comments.add(comment);
                Log.e("@@@", "not all response comments present for comment: " + comment.getId());
              }
            }
          }
          break;
        case KAKRABOTA_COM_UA:
          a.a.c.f xComments = xDocument.a(".review");
          for (k xElement : (Iterable<k>) xComments) {
            k xAuthor = xElement.a(".head_review").d();

            k xContent = xElement.a(".content").d();
            k xDate = xContent.a(".right_txt").d();

            StringBuilder xBodyBuilder = new StringBuilder();
            a.a.c.f paragraphs = xContent.a("p");
            int cnt = paragraphs.size();
            // With no <p>, the whole content is used. Otherwise paragraph texts are joined with
            // '\n' and nothing trails: three paragraphs give two newlines.
            if (cnt == 0) {
              xBodyBuilder.append(xContent.u());
            } else {
              for (int i = 0; i < cnt; i++) {
                xBodyBuilder.append(((k) paragraphs.get(i)).t());
                if (i != cnt - 1) {
                  xBodyBuilder.append('\n');
                }
              }
            }
            // An empty id, since no id is read for this site.
            Comment comment = new Comment("", xAuthor.u(), xBodyBuilder.toString(), xDate.t(), null);
            comments.add(comment);
          }
          break;
      }
    }
    return comments;
  }

  private JobSite detectSite(f document) {
    String url = document.A();

    // The first site whose url is a substring wins, so the order of values() matters when one url
    // contains another.
    for (JobSite site : JobSite.values()) {
      if (url.contains(site.getUrl())) {
        return site;
      }
    }
    return null;
  }

  private Comment parseComment(k parent, String baseQuery, Employer responseTo) {
    String commentId = parent.c("id");
    k xAuthor = parent.a(".l-avatar").d();
    k xText = parent.a(".l-text").d();
    // With ".comment" this becomes ".comment-link".
    k xDate = parent.a(baseQuery + "-link").d();
    return new Comment(commentId, xAuthor.t(), xText.t(), xDate.t(), responseTo);
  }
}
