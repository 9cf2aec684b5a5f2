/*
 * Background loader that finds employer suggestions for one character. It reads the char stored
 * under "l" in args and returns the list that employerRepository holds for that Character, which
 * SuggestionCallbacks then receives.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;
import android.os.Bundle;

import com.dornenix.workinukraine.loaders.ResultLoader;

import java.util.List;

class LetterLoader extends ResultLoader {
    final Bundle args;
    final SuggestionCallbacks owner;

    LetterLoader(SuggestionCallbacks owner, Context context, Bundle args) {
        super(context);
        this.owner = owner;
        this.args = args;
    }

    @Override
    public Object loadInBackground() {
        return this.loadByLetter();
    }

    public List loadByLetter() {
        return (List)this.owner.host.employerRepository.get(Character.valueOf(this.args.getChar("l")));
    }
}
