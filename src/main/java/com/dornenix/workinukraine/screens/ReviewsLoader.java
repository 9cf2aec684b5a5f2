/*
 * Background loader that downloads one page of company reviews, parses it into a list of comments
 * and records the next page's address on owner.owner for the following call. Which page it loads
 * depends on args and on the stored reviewsUrl, so successive loads without args walk through the
 * pages in order.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;
import android.os.Bundle;

import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.core.urls.CompanyUrlBuilder;
import com.dornenix.workinukraine.loaders.ResultLoader;
import com.dornenix.workinukraine.parser.comments.CommentListParser;
import com.dornenix.workinukraine.parser.comments.PaginationParser;

import org.jsoup.nodes.Document;

import java.io.IOException;
import java.util.List;

class ReviewsLoader extends ResultLoader {
    final Bundle args;
    final ReviewsLoaderCallbacks owner;

    ReviewsLoader(ReviewsLoaderCallbacks owner, Context context, Bundle args) {
        super(context);
        this.owner = owner;
        this.args = args;
    }

    @Override
    public Object loadInBackground() {
        return this.loadReviews();
    }

    /**
     * Example: with null args and a null reviewsUrl, the company page for selectedReview is
     * fetched; reviewsUrl then holds the next page, so the next null-args load fetches that.
     */
    public List loadReviews() {
        // Without arguments the stored next page is used, or the first page of the selected company
        String url = this.args == null
                ? owner.owner.reviewsUrl == null
                        ? new CompanyUrlBuilder().getCompanyUrl(owner.owner.selectedReview)
                        : owner.owner.reviewsUrl
                : this.args.getString("j_R_U");
        PageFetcher pageFetcher = new PageFetcher();
        List comments = null;
        try {
            Document document = pageFetcher.fetch(url).get();
            comments = (new CommentListParser()).parseComments(document);
            PaginationParser paginationParser = new PaginationParser();
            // Remember where the next page of reviews is
            owner.owner.reviewsUrl = paginationParser.findNextPageUrl(document);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if an IOException was thrown; reviewsUrl then keeps its previous value.
        return comments;
    }
}
