package com.dornenix.workinukraine.core.formatting;

import com.dornenix.workinukraine.core.AddressExtractor;

import java.util.List;

public class LinkifyFormatter {
    private AddressExtractor source;

    public LinkifyFormatter(AddressExtractor source) {
        this.source = source;
    }

    /**
     * Wraps every address found in the input into an address:// link.
     */
    public String linkify(String input) {
        List<String> addresses = source.findAddresses(input);

        for (String address : addresses) {
            // String.replace swaps every occurrence of the address, working on the text left by
            // the previous pass.
            input = input.replace(address, wrapLink(address));
        }

        return input;
    }

    private String wrapLink(String address) {
        return "<a href=\"address://" + address + "\">" + address + "</a>";
    }
}
