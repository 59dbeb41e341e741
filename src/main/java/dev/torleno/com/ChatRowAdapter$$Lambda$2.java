/*
 * Predicate holding one int: apply casts each element to Chat and returns
 * ChatRowAdapter._lambda$getItemIndexOf$1 for the stored int and that Chat.
 */
package dev.torleno.com;

import br.com.zbra.androidlinq.delegate.Predicate;

import dev.torleno.model.Chat;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatRowAdapter$$Lambda$2 implements Predicate {
    private final int value;

    private ChatRowAdapter$$Lambda$2(int i) {
        this.value = i;
    }

    private static Predicate get$Lambda(int i) {
        return new ChatRowAdapter$$Lambda$2(i);
    }

    /**
     * Each call returns a new instance bound to the given int.
     */
    public static Predicate lambdaFactory$(int i) {
        return new ChatRowAdapter$$Lambda$2(i);
    }

    @LambdaForm$Hidden
    public boolean apply(Object obj) {
        return ChatRowAdapter._lambda$getItemIndexOf$1(this.value, (Chat) obj);
    }
}
