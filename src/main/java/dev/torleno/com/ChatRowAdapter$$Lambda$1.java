/*
 * Predicate holding one int: apply casts each element to Chat and returns
 * ChatRowAdapter._lambda$getItemObject$0 for the stored int and that Chat.
 */
package dev.torleno.com;

import br.com.zbra.androidlinq.delegate.Predicate;

import dev.torleno.model.Chat;

import java.lang.invoke.LambdaForm$Hidden;

final class ChatRowAdapter$$Lambda$1 implements Predicate {
    private final int value;

    private ChatRowAdapter$$Lambda$1(int i) {
        this.value = i;
    }

    private static Predicate get$Lambda(int i) {
        return new ChatRowAdapter$$Lambda$1(i);
    }

    /**
     * Each call returns a new instance bound to the given int.
     */
    public static Predicate lambdaFactory$(int i) {
        return new ChatRowAdapter$$Lambda$1(i);
    }

    @LambdaForm$Hidden
    public boolean apply(Object obj) {
        return ChatRowAdapter._lambda$getItemObject$0(this.value, (Chat) obj);
    }
}
