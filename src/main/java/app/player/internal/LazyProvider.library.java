// Library code that R8 merged into LazyProvider; the real library runs it. Not built.

import com.alsavio.custom.doubletap.CircleClipTapView;

import kotlin.Unit;

            case 1:
                // Reading the static field makes sure the class is initialized.
                int classInit = CircleClipTapView.classInit;
                // This branch runs only for its side effect, so it returns Unit.
                return Unit.INSTANCE;
