package app.puzzles.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import streams.ValueStream;

/**
 * Suspending methods take the continuation last and return either a value or COROUTINE_SUSPENDED.
 */
public interface PuzzlesRepository {

    Object getTitleIssues(int offset, int limit, Integer titleId, boolean forceRefresh, ContinuationImpl continuation);

    Object getToken(ContinuationImpl continuation);

    Object getUsersGameStatus(ArrayList arrayList, ContinuationImpl continuation);

    void clear();

    ValueStream getPuzzleTitle(String str);
}
