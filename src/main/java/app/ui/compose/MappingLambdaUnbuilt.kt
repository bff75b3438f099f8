package app.ui.compose


// Branches of MappingLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1

            1 -> return o as g8.f_2.a_2?
