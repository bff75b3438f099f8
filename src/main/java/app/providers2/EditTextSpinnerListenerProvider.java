/*
 * Supplies a new PublicationMapper on each get(), built from a RecordConverter made with 9, a
 * DatedRecordConverter and an ItemMapper made with 1.
 */
package app.providers2;

import app.mapping.ItemMapper;

import javax.inject.Provider;

import converters.DatedRecordConverter;
import converters.RecordConverter;

public final class EditTextSpinnerListenerProvider implements Provider {
    @Override // inject.Provider
    public final Object get() {
        return new PublicationMapper(
                new RecordConverter(9),
                new DatedRecordConverter(),
                new ItemMapper(1)
        );
    }
}
