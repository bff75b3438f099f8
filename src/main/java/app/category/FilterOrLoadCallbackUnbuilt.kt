package app.category

import com.evsanor.pressreader.android.core.GetIssuesResponse

// Branches of FilterOrLoadCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else

            else -> {
                // A null response leaves the issues state untouched.
                val issuesResponse = p0 as GetIssuesResponse?
                val viewModel = callback as PaymentViewModel
                if (issuesResponse != null) {
                    viewModel.issuesState().setIssues(issuesResponse.issues)
                    viewModel.issuesState().total = issuesResponse.total
                    viewModel.issuesState().setCatalogItems(issuesResponse.catalogItems)
                }
                // This runs even for a null response, so loading always ends.
                viewModel.setLoading(false)
            }
