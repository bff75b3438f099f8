package app.di5;

/**
 * Module handed to the core component and to the navigation and books factories; it holds no
 * state. (The obfuscated class the code named for it also stands for unrelated colour helpers.)
 */
public final class FragmentModule {
}
